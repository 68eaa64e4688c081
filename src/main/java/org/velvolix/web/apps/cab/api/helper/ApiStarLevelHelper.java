/*
 * Maps activity totals to star levels from 0 to 8 using fixed bands. The seller level is chosen
 * from the total charged amount, compared as a double. The user level is chosen from the total
 * score. Bands are half-open, so a value equal to a lower boundary takes the higher level, and
 * anything past the top boundary is capped at 8.
 */
package org.velvolix.web.apps.cab.api.helper;

import java.math.BigDecimal;

public final class ApiStarLevelHelper {
    // 0星
    public final static int LEVEL_0 = 0;
    // 1星
    public final static int LEVEL_1 = 1;
    // 2星
    public final static int LEVEL_2 = 2;
    // 3星
    public final static int LEVEL_3 = 3;
    // 4星
    public final static int LEVEL_4 = 4;
    // 5星
    public final static int LEVEL_5 = 5;
    // 6星
    public final static int LEVEL_6 = 6;
    // 7星
    public final static int LEVEL_7 = 7;
    // 8星
    public final static int LEVEL_8 = 8;
    // 9星
    public final static int LEVEL_9 = 9;
    
    /**
     * 获取出租方星级
     * @param certificated 是否通过身份认证，0不通过，1通过
     * @param total_charged 交易总额
     * @return 0-8星
     */
    public static Integer getSellerStarLevel(Integer certificated, BigDecimal total_charged) {
        // 没有交易记录，默认为0星
        Integer level = LEVEL_0;
        // A null or zero total leaves the level at 0.
        if (total_charged == null || total_charged.doubleValue() == 0) {
            // 没有交易
        } else {
            // 交易额星级
            Integer chargedLevel = LEVEL_0;
            double charged = total_charged.doubleValue();
            // Amounts below 100, including negatives, stay at 0; 500 matches only this band and
            // gives 1, while 1500 skips it and matches the 1000 to 2000 band for level 2.
            if (charged >= 100 && charged < 1000) {
                chargedLevel = LEVEL_1;
            }
            if (charged >= 1000 && charged < 2000) {
                chargedLevel = LEVEL_2;
            } else if (charged >= 2000 && charged < 5000) {
                chargedLevel = LEVEL_3;
            } else if (charged >= 5000 && charged < 10000) {
                chargedLevel = LEVEL_4;
            } else if (charged >= 10000 && charged < 100000) {
                chargedLevel = LEVEL_5;
            } else if (charged >= 100000 && charged < 500000) {
                chargedLevel = LEVEL_6;
            } else if (charged >= 500000 && charged < 1000000) {
                chargedLevel = LEVEL_7;
            } else if (charged >= 1000000) {
                chargedLevel = LEVEL_8;
            }
            // chargedLevel is never negative, so this replaces the starting level 0 with the
            // banded value.
            if (chargedLevel >= level) {
                level = chargedLevel;
            }
        }
        return level;
    }

    /**
     * 通过用户积分计算用户星级
     */
    public static Integer getUserStarLevel(Integer total_score) {
        Integer level = LEVEL_0;
        // 积分达到100才有星级
        if (total_score != null && total_score >= 100) {
            level = LEVEL_1;
            // 积分星级
            if (total_score >= 100 && total_score < 200) {
                level = LEVEL_1;
            } else if (total_score >= 200 && total_score < 500) {
                level = LEVEL_2;
            } else if (total_score >= 500 && total_score < 1000) {
                level = LEVEL_3;
            } else if (total_score >= 1000 && total_score < 2000) {
                level = LEVEL_4;
            } else if (total_score >= 2000 && total_score < 5000) {
                level = LEVEL_5;
            } else if (total_score >= 5000 && total_score < 10000) {
                level = LEVEL_6;
            } else if (total_score >= 10000 && total_score < 20000) {
                level = LEVEL_7;
            } else if (total_score >= 20000) {
                // A score of 20000 or more is capped at level 8.
                level = LEVEL_8;
            }
        }
        return level;
    }
}
