/*
 * Result holding one Exception through a getter and setter; it starts null.
 */
package app.error;

public class ExceptionResult extends BaseResult {
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
