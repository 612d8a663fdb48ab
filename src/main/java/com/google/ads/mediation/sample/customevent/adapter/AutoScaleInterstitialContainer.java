/*
 * Wraps the interstitial card and, after each measure, resizes its media child so the media takes
 * a set share of the card's height within a height cap. The setters must be called before the
 * first layout. mediaView must be a direct child, because its params are cast to
 * RelativeLayout.LayoutParams.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtils;

public class AutoScaleInterstitialContainer extends RelativeLayout {
    private static final String TAG = "AutoScaleInterstitialContainer ";
    private View mediaView;
    private int maxWidth;
    private int maxHeight;
    private float mediaAspect;
    private float mediaWeight;

    public AutoScaleInterstitialContainer(Context context) {
        super(context);
    }

    /**
     * other is the height of everything except the media, and rc = other * w / (1 - w) makes the
     * media w of the total. For example, other 400 with w 2/3 gives 800, for a total of 1200. With
     * maxHeight 1000, rc drops to 600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        int newHeight = this.getMeasuredHeight();

        int mHeight = mediaView.getMeasuredHeight();
        if (mediaWeight < 1) {
            int other = newHeight - mHeight;
            int rc = (int) ((other) * (mediaWeight / (1 - mediaWeight)));
            if (rc + other > maxHeight) {
                rc = maxHeight - other;
            }
            lp.height = rc;
        }
    }

    public void setMediaView(View cv) {
        mediaView = cv;
    }

    public void setMediaAspect(float mediaAspect) {
        this.mediaAspect = mediaAspect;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMediaWeight(float mediaWeight) {
        // onMeasure阶段会除以 (1 - mediaWeight)，所以 mediaWeight 须小于 1
        this.mediaWeight = Math.min(mediaWeight, 1 - 1e-6f);
    }
    private void log(String msg) {
        LogUtils.LogDByDebug(TAG + msg);
    }
}
