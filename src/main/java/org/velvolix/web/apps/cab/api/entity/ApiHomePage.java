/*
 * Gathers the counts shown on a home page: total sellers, seller counts per catalog at two levels
 * as ApiTextItem lists, favorite sellers, tickets, and the user's own tickets. It is a plain
 * holder, and nothing here works out one count from another.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.ArrayList;
import java.util.List;

public class ApiHomePage extends ApiBase {

    private Integer totalSellerCount = 0;
    /**
     * Both lists start as empty ArrayLists, so a fresh instance can be iterated without a null
     * check; a setter can still put null here.
     */
    private List<ApiTextItem> bigCatalogSellerCountList = new ArrayList<ApiTextItem>();
    private List<ApiTextItem> smallCatalogSellerCountList = new ArrayList<ApiTextItem>();
    private Integer favoriteSellerCount = 0;
    private Integer ticketCount = 0;
    private Integer myTicketCount = 0;

    /**
     * A separate form of the user's ticket count. It starts null, and setting it does not change
     * myTicketCount, nor the reverse.
     */
    private ApiCount myTicketCountObject = null;

    public ApiCount getMyTicketCountObject() {
        return myTicketCountObject;
    }

    public void setMyTicketCountObject(ApiCount myTicketCountObject) {
        this.myTicketCountObject = myTicketCountObject;
    }

    public Integer getTotalSellerCount() {
        return totalSellerCount;
    }

    public void setTotalSellerCount(Integer totalSellerCount) {
        this.totalSellerCount = totalSellerCount;
    }

    public List<ApiTextItem> getBigCatalogSellerCountList() {
        return bigCatalogSellerCountList;
    }

    public void setBigCatalogSellerCountList(List<ApiTextItem> categoryCountList) {
        this.bigCatalogSellerCountList = categoryCountList;
    }

    public List<ApiTextItem> getSmallCatalogSellerCountList() {
        return smallCatalogSellerCountList;
    }

    public void setSmallCatalogSellerCountList(List<ApiTextItem> smallCatalogSellerCountList) {
        this.smallCatalogSellerCountList = smallCatalogSellerCountList;
    }

    public Integer getFavoriteSellerCount() {
        return favoriteSellerCount;
    }

    public void setFavoriteSellerCount(Integer myFavoriteCount) {
        this.favoriteSellerCount = myFavoriteCount;
    }

    public Integer getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(Integer myTicketCount) {
        this.ticketCount = myTicketCount;
    }

    public Integer getMyTicketCount() {
        return myTicketCount;
    }

    public void setMyTicketCount(Integer ticketCount) {
        this.myTicketCount = ticketCount;
    }
}
