package com.valratec.mobile.utils;

/**
 * 充值类型: which recharge channels the game opens.
 */
public class RechargeType {
    public static final int ALL_TYPE = 0;

    private static int type = -1;

    public static void setType(int rechargeType) {
        type = rechargeType;
    }

    public static boolean isOpenGooglePlay() {
        return type == ALL_TYPE;
    }
}
