/*
 * Describes one catalog entry with its parent, name, click total and seller counts. @JSONField
 * renames fields on the wire, so id is read and written as "cid" and parentId as "pid", and JSON
 * text must use the short names.
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiCatalog extends ApiBase {

    private static final long serialVersionUID = 6322945182032429777L;

    @JSONField(name ="cid")
    private Integer id = null;

    @JSONField(name ="pid")
    private Integer parentId = 0;

    @JSONField(name ="name")
    private String catalogName = "";

    @JSONField(name ="clicked")
    private Integer totalClick = 0;

    @JSONField(name ="count")
    private Integer sellerCount = 0;

    /**
     * The annotation on its getter keeps this out of JSON in both directions, so it is only ever
     * set through setCertificatedSellerCount.
     */
    private Integer certificatedSellerCount = 0;

    /**
     * Leaves every field at its declared default.
     */
    public ApiCatalog() {
    }

    public ApiCatalog(Integer id, String catalogName) {
        super();
        this.id = id;
        this.catalogName = catalogName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public Integer getTotalClick() {
        return totalClick;
    }

    public void setTotalClick(Integer totalClick) {
        this.totalClick = totalClick;
    }

    public Integer getSellerCount() {
        return sellerCount;
    }

    public void setSellerCount(Integer sellerCount) {
        this.sellerCount = sellerCount;
    }

    @JSONField(serialize = false,deserialize = false)
    public Integer getCertificatedSellerCount() {
        return certificatedSellerCount;
    }

    public void setCertificatedSellerCount(Integer certificatedSellerCount) {
        this.certificatedSellerCount = certificatedSellerCount;
    }
}
