// Stand-in for the IronSource LevelPlay SDK: the error its callbacks carry.
package com.ironsource.mediationsdk.logger;

/**
 * Pairs an error code with its message; toString prints both.
 */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "IronSourceError " + errorCode + " " + errorMessage;
    }
}
