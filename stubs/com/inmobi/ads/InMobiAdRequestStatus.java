// Stand-in for the InMobi SDK: why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final int statusCode;
    private final String message;

    InMobiAdRequestStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
