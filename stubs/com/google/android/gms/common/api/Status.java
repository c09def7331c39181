// Stand-in for Google sign-in and Play Games (sign-in service, not available here): a call's status.
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return "status " + statusCode;
    }
}
