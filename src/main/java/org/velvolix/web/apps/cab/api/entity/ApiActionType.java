/*
 * Defines a closed set of action kinds, each pairing a numeric code with a display name, in the
 * style of an enum. The constructor is private, so the static constants are the only instances.
 * allActionTypeList gathers them for callers that need to go over every kind. Each instance also
 * carries a mutable score, which starts at 0.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.List;

import org.sybero.webwind.lang.Lang;

public class ApiActionType {

    /**
     * Each constant is one shared instance, so calling a setter on it changes what every other
     * holder of that constant sees.
     */
    public static final ApiActionType ACTION_CORRECT_SELLER                   = new ApiActionType(1, "纠错商家");
    public static final ApiActionType ACTION_EXCHANGE_TICKET                  = new ApiActionType(2, "兑换优惠券");
    public static final ApiActionType ACTION_DIAL                             = new ApiActionType(3, "拨打认证商家电话");
    public static final ApiActionType ACTION_COMMENT_SELLER                   = new ApiActionType(4, "评价商家");
    public static final ApiActionType ACTION_RECOMMEND_APP                    = new ApiActionType(5, "向亲友推荐[小区通]");

    public static final ApiActionType ACTION_RETRANS_SELLER                   = new ApiActionType(6, "转发商家信息");
    public static final ApiActionType ACTION_ADD_SELLER                       = new ApiActionType(7, "添加商家");
    public static final ApiActionType ACTION_USER_LOGON_EVERY_DAY             = new ApiActionType(8, "每天首次登录");
    public static final ApiActionType ACTION_ADD_COMMUNITY                    = new ApiActionType(9, "添加小区");


    public static final ApiActionType ACTION_USER_BIND_VALIDATE_MOBILE        = new ApiActionType(10, "绑定手机");
    public static final ApiActionType ACTION_REGISTER_BY_USER_RECOMMEND       = new ApiActionType(11, "会员推荐注册");
    public static final ApiActionType ACTION_REGISTER_BY_SELLER_RECOMMEND     = new ApiActionType(11, "商家推荐注册");

    public static final ApiActionType ACTION_SCORE_DECREASE_BY_ADMIN          = new ApiActionType(13, "积分扣除");
    public static final ApiActionType ACTION_SCORE_INCREASE_BY_ADMIN          = new ApiActionType(13, "积分赠送");

    private Integer actionType = 0;
    private String actionTypeName = "";
    /**
     * The constructor does not set this, so every constant starts with 0 until setScore is called.
     */
    private Integer score = 0;


    /**
     * Private, so no instances exist beyond the static constants declared above.
     */
    private ApiActionType(Integer actionType, String actionTypeName) {
        this.actionType = actionType;
        this.actionTypeName = actionTypeName;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }

    public void setActionTypeName(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Builds a list of all 14 constants in declaration order; the list holds the shared instances
     * themselves, not copies.
     */
    public static List<ApiActionType> allActionTypeList(){
        List<ApiActionType> resultList = Lang.factory.list();

        resultList.add(ACTION_CORRECT_SELLER);
        resultList.add(ACTION_EXCHANGE_TICKET);
        resultList.add(ACTION_DIAL);
        resultList.add(ACTION_COMMENT_SELLER);
        resultList.add(ACTION_RECOMMEND_APP);

        resultList.add(ACTION_RETRANS_SELLER);
        resultList.add(ACTION_ADD_SELLER);
        resultList.add(ACTION_USER_LOGON_EVERY_DAY);
        resultList.add(ACTION_ADD_COMMUNITY);

        resultList.add(ACTION_USER_BIND_VALIDATE_MOBILE);
        resultList.add(ACTION_REGISTER_BY_USER_RECOMMEND);
        resultList.add(ACTION_REGISTER_BY_SELLER_RECOMMEND);
        resultList.add(ACTION_SCORE_DECREASE_BY_ADMIN);
        resultList.add(ACTION_SCORE_INCREASE_BY_ADMIN);

        return resultList;
    }
}
