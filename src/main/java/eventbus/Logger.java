package eventbus;

/**
 * The logger handed to the Android components.
 */
public class Logger {
}
