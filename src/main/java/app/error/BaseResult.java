/*
 * Abstract base class with no members, extended by ExceptionResult.
 */
package app.error;

public abstract class BaseResult {
}
