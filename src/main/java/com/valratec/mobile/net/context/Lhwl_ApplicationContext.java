/*
 * A lazily made singleton holding the install's UDID, which stays "" until Loml_LoginControl.init
 * runs.
 */
package com.valratec.mobile.net.context;

public class Lhwl_ApplicationContext {
    private static Lhwl_ApplicationContext mInstance;
    // 本次安装的设备标识, set by Loml_LoginControl.init
    public String UDID = "";

    public static Lhwl_ApplicationContext shareContext() {
        if (mInstance == null) {
            mInstance = new Lhwl_ApplicationContext();
        }
        return mInstance;
    }
}
