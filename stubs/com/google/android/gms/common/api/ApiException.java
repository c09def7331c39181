// Stand-in for Google sign-in and Play Games (sign-in service, not available here): a failed call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(Status status) {
        super(status.getStatusMessage());
    }
}
