package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ad SDK init managers: the SDK is started once (initPlatforSDK, written by each
 * manager), the ids given to initSDK ("first,second") are kept in FIRSTID and SECONDID, and every
 * listener handed in meanwhile is told of the result (on the main looper) once the manager calls
 * OnInitSuccess or OnInitFaile. A listener handed in after a success is told at once.
 */
public abstract class BaseInitManager {
    protected String TAG = "BaseInitManager ";
    protected String FIRSTID = "";
    protected String SECONDID = "";
    protected String initErrorMsg = "";

    private boolean init;
    private boolean initing;
    private final List<InitListener> listeners = new ArrayList<>();

    public interface InitListener {
        void onInitSucceed(Object data);

        void onInitFail(Object data);
    }

    public void initSDK(Context ctx, String ids, InitListener listener) {
        synchronized (this) {
            if (init) {
                if (listener != null) {
                    post(listener, true, "");
                }
                return;
            }
            if (listener != null) {
                listeners.add(listener);
            }
            if (initing) {
                return;
            }
            initing = true;
            if (!TextUtils.isEmpty(ids)) {
                String[] idArr = ids.split(",");
                FIRSTID = idArr.length > 0 ? idArr[0] : "";
                SECONDID = idArr.length > 1 ? idArr[1] : "";
            }
        }
        LogUtils.LogDByDebug(TAG + "initSDK " + ids);
        initPlatforSDK(ctx);
    }

    public boolean isInit() {
        return init;
    }

    public void updatePrivacyStates() {
    }

    public abstract void initPlatforSDK(Context ctx);

    public void OnInitSuccess(String msg) {
        LogUtils.LogDByDebug(TAG + "OnInitSuccess " + msg);
        finishInit(true, msg);
    }

    public void OnInitFaile(String msg) {
        LogUtils.LogDByDebug(TAG + "OnInitFaile " + msg);
        initErrorMsg = msg;
        finishInit(false, msg);
    }

    private void finishInit(boolean success, String msg) {
        List<InitListener> waiting;
        synchronized (this) {
            init = success;
            initing = false;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (InitListener listener : waiting) {
            post(listener, success, msg);
        }
    }

    private void post(final InitListener listener, final boolean success, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onInitSucceed(msg);
                } else {
                    listener.onInitFail(msg);
                }
            }
        });
    }
}
