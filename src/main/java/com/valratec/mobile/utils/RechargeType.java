package com.valratec.mobile.utils;

/**
 * 充值类型: which recharge channels the game opens.
 */
public class RechargeType {
    public static final int ALL_TYPE = 0;
    public static final int GOOGLE_TYPE = 1;

    private static int type = -1;

    public static void setType(int rechargeType) {
        type = rechargeType;
    }

    public static boolean isOpenGooglePlay() {
        return type == ALL_TYPE || type == GOOGLE_TYPE;
    }
}
