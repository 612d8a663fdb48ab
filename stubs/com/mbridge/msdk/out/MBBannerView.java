// Stand-in for the Mintegral SDK: the banner view. A load answers on the main looper (fills when the
// unit id is non-empty); once on screen it logs an impression, a click reports onClick, and taking it
// off the screen closes it.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private MBridgeIds ids;
    private String requestId;
    private boolean shown;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * The close button and the refresh time are ignored here. A real banner honours them, for
     * example by reloading at the given interval.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    listener.onLoadFailed(ids, "EXCEPTION_UNIT_ID_EMPTY");
                    return;
                }
                requestId = "mb-banner-" + ids.getUnitId();
                listener.onLoadSuccessed(ids);
            }
        });
    }

    /**
     * The bid token is dropped, and this runs the same plain load.
     */
    public void loadFromBid(String bidToken) {
        load();
    }

    public String getRequestId() {
        return requestId;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requestId == null || shown) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !shown) {
                    shown = true;
                    listener.onLogImpression(ids);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onClick(ids);
        }
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shown && listener != null) {
            listener.onCloseBanner(ids);
        }
    }
}
