/*
 * A member record as the app receives it from the server, with one field for each value the server
 * sends. Every field except id starts with a non-null default: empty strings and zero counts. A
 * record that is only partly filled therefore reads back zeros and empty text rather than null.
 * Only id stays null until it is set.
 */
package org.velvolix.web.apps.cab.api.entity;

/**
 * A member as the server sends it; password holds the MD5 hex that the app compares locally.
 */
public class ApiUser extends ApiBase {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds as long as this
     * number and the fields stay unchanged.
     */
    private static final long serialVersionUID = 3700538929611992401L;

    /**
     * The only field left null by default, so a caller that unboxes getId() to an int gets a
     * NullPointerException on a record whose id was never set.
     */
    private Integer id = null;
    private String username = "";
    private String nickName = "";
    private String password = "";
    private Integer sex = 0;
    private String mobile = "";
    /**
     * Starts at 0; the phone-binding test in AccountTest expects 1 on the stored current user once
     * binding has succeeded.
     */
    private Integer mobileChecked = 0;
    /**
     * The balance and the total are kept as separate fields, and both start at 0.
     */
    private Integer scoreBalance = 0;
    private Integer scoreTotal = 0;
    private Integer starLevel = 0;
    private Integer communityId = 0;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getMobileChecked() {
        return mobileChecked;
    }

    public void setMobileChecked(Integer mobileChecked) {
        this.mobileChecked = mobileChecked;
    }

    public Integer getScoreBalance() {
        return scoreBalance;
    }

    public void setScoreBalance(Integer scoreBalance) {
        this.scoreBalance = scoreBalance;
    }

    public Integer getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(Integer scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public Integer getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    public Integer getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }
}
