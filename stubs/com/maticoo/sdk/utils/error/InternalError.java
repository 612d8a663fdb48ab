// Stand-in for the Maticoo SDK: the init error.
package com.maticoo.sdk.utils.error;

public class InternalError {
    private final String message;

    public InternalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
