/*
 * Holds a single pruductId string, "" until setPruductId runs.
 */
package com.valratec.mobile.net.model;

public class Loml_PayParams {
    private String pruductId = "";

    public String getPruductId() {
        return pruductId;
    }

    public void setPruductId(String pruductId) {
        this.pruductId = pruductId;
    }
}
