package callback;

/**
 * The answer of a game-data upload or download, keyed by the caller's key.
 */
public interface AppDataListener {
    void onSuccess(String key, String data);

    void onFail(String key);
}
