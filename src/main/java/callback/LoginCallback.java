package callback;

import com.common.account.bean.LoginResultBean;

/**
 * The answer of an account-server request. onFinish follows every answer.
 */
public interface LoginCallback {
    void onSuccess(LoginResultBean resultBean);

    void onFail(String msg, String code);

    /** The server could not be reached. */
    default void onOffline() {
    }

    default void onFinish() {
    }
}
