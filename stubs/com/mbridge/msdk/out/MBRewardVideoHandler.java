// Stand-in for the Mintegral SDK: the rewarded video handler. A load answers on the main looper (fills
// when the unit id is non-empty); show answers shown, completed (the reward) and closed, in that order.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MBRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        // No network request, unlike the real SDK: a non-empty unit id fills on the next
        // main-looper turn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    if (listener != null) {
                        listener.onVideoLoadFail(ids, "EXCEPTION_UNIT_ID_EMPTY");
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onLoadSuccess(ids);
                    listener.onVideoLoadSuccess(ids);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return "mb-video-" + ids.getUnitId();
    }

    public String getCreativeIdWithUnitId() {
        return "mb-creative-" + ids.getUnitId();
    }

    public void show() {
        final boolean canShow = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!canShow) {
                    listener.onShowFail(ids, "no ad ready");
                    return;
                }
                // Fires at once with an empty RewardInfo, not as a real video plays and closes.
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onAdClose(ids, new RewardInfo());
            }
        });
    }
}
