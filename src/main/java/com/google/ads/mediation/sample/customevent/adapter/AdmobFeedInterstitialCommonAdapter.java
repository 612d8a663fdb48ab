/*
 * Builds the visible interstitial for a loaded PAGNativeAd and plugs it into the base adapter's
 * show flow. The base showInterstitial calls initIntersView, which builds a dimmed full-screen
 * root around a centered white card. The card holds a strip reserved for the close icon, the media
 * view, the title, the description, a call-to-action and an "AD" tag. The base then attaches the
 * root and calls initCloseViewType0, which lays the close icon over that strip. The card's
 * proportions come from the online config values insert_video_scale and insert_video_weight, which
 * feed AutoScaleInterstitialContainer. The views are stored in base-class fields, and
 * registerClickView reads them afterwards.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jh.utils.LogUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.NumberUtils;
import com.pdragon.common.R;

import resources.ResourceUtils;

public class AdmobFeedInterstitialCommonAdapter extends CustomEventPangleNativeInterstitialBaseAdapter {

    private static final String TAG = "Pangle NativeInterCommon ";

    FrameLayout closeBackground;

    /**
     * Only logs, then leaves the whole load to the base class.
     */
    public void requestInterstitialAd(
            @NonNull Context context,
            @NonNull final CustomEventInterstitialListener listener,
            @Nullable String serverParameter,
            @NonNull MediationAdRequest mediationAdRequest,
            @Nullable Bundle customEventExtra) {
        log("Admob调用了requestInterstitialAd，开始发起广告请求");
        super.requestInterstitialAd(context, listener, serverParameter, mediationAdRequest, customEventExtra);
    }

    /**
     * Only logs; the base class posts view construction to the UI thread.
     */
    public void showInterstitial() {
        log("showInterstitial");
        super.showInterstitial();
    }

    @Override
    public void initIntersView() {
        log(" initIntersView ");
        // Returns without building anything when no ad is loaded or the activity is finishing.
        // mContext must be an Activity, or the cast throws ClassCastException.
        if (mNativeAd == null || mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout(mContext);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dimmed backdrop, so taps never reach the
        // activity underneath while the interstitial is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log("intersRootView onTouch event " + event);
                return true;
            }
        });
        float scWidth = DensityUtil.getScreenWidth(mContext);
        float scHeight = DensityUtil.getScreenHeight(mContext);
        Drawable uuDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_ad_close);
        int moreSize = DensityUtil.dip2px(mContext, 30);
        log(" initView  moreSize : " + 0);
        Size uu_size = new Size();
        // rate cancels the icon's intrinsic width, so width = moreSize * scWidth / 1440 and the
        // height keeps the icon's aspect ratio. For example, moreSize 90 px (30dp at density 3) on
        // a 1080 px screen gives 90 * 1080 / 1440 = 67 px wide.
        float rate = moreSize * scWidth / 1440f / uuDrawable.getIntrinsicWidth();
        uu_size.width = (int) (uuDrawable.getIntrinsicWidth() * rate);
        uu_size.height = (int) (uuDrawable.getIntrinsicHeight() * rate);

        float mediaAspect = 16f / 9f;
        String insert_video_scale = NumberUtils.nullToEmpty(BaseActivityHelper.getOnlineConfigParams("insert_video_scale"));
        log("在线参数 insert_video_scale: " + insert_video_scale);
        // Both an ASCII and a full-width colon are accepted, so "4:3" or "4：3" gives 1.333. A
        // value that does not split into exactly two parts is forced into the catch, and the 16:9
        // default stays.
        String ss[] = insert_video_scale.split("[:：]");
        try {
            if (ss.length == 2) {
                mediaAspect = Float.parseFloat(ss[0]) / Float.parseFloat(ss[1]);
            } else {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            log("在线参数 insert_video_scale 格式错误,使用视频素材默认宽高比：" + mediaAspect);
        }


        // This is the share of the card's height given to the media area. 2/3 is passed to
        // NumberUtils.toFloat as the default, and AutoScaleInterstitialContainer clamps the value
        // below 1.
        float scaleNum = 2f / 3f;
        String rcVideoWeight = BaseActivityHelper.getOnlineConfigParams("insert_video_weight");
        scaleNum = NumberUtils.toFloat(rcVideoWeight, scaleNum);
        log("在线参数 insert_video_weight: " + scaleNum);

        nativeContainer = new FrameLayout(mContext);
        // The card width is the screen width scaled by (1440 - 40dp in px) / 1440. At density 3
        // that is 1320 / 1440, so a 1080 px screen gives maxWidth 990 px. maxHeight caps the card
        // at 90% of the screen height.
        float cardWidth = 1440 - DensityUtil.dip2px(mContext, 40);
        float viewRate = cardWidth / 1440f;
        AutoScaleInterstitialContainer vgExpress = new AutoScaleInterstitialContainer(mContext);
        vgExpress.setMediaWeight(scaleNum);
        int maxHeight = (int) (scHeight * 0.9f);
        vgExpress.setMaxHeight(maxHeight);
        int maxWidth = (int) (scWidth * viewRate);
        vgExpress.setMaxWidth(maxWidth);
        vgExpress.setMediaAspect(mediaAspect);
        vgExpress.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width lets the card fill nativeContainer, which is itself sized to maxWidth
        // when it is added to the root.
        nativeContainer.addView(vgExpress, lp);

        // An empty strip as tall as the close icon reserves room at the card's top for the icon
        // that initCloseViewType0 later places over it in nativeContainer.
        closeBackground = new FrameLayout(mContext);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, uu_size.height);
        vgExpress.addView(closeBackground, lp3);
        // Ids 1 to 4 only need to be distinct inside vgExpress. The BELOW rules stack strip,
        // media, title, description and action row from top to bottom.
        closeBackground.setId(1);


        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp4.addRule(RelativeLayout.BELOW,closeBackground.getId());
        lp4.setMargins(0, 15, 0, 0);
        adbackLayout = new FrameLayout(mContext);
        adbackLayout.setId(2);
        adbackLayout.setBackgroundColor(Color.BLACK);
        vgExpress.addView(adbackLayout, lp4);
        // adbackLayout is the view AutoScaleInterstitialContainer resizes after measuring. It must
        // therefore be a direct child of vgExpress with RelativeLayout params, as it is here.
        vgExpress.setMediaView(adbackLayout);

        // The SDK-supplied media view fills adbackLayout, so its size follows the height the
        // container assigns.
        PAGMediaView videoView = mNativeAd.getNativeAdData().getMediaView();
        RelativeLayout.LayoutParams videoLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adbackLayout.addView(videoView, videoLp);

        Drawable logoDrawable = ResourcesCompat.getDrawable(mContext.getResources(), ResourceUtils.getResourceId("drawable", "tt_ad_logo_small"), null);
        Size logoSize = new Size();
        // The same cancellation as for the close icon makes the logo 40 px wide per 1080 px of
        // screen width. The margins also scale with screen width: at 1080 px, right = 5400 / 720 =
        // 7 px and bottom = 5400 / 1174 = 4 px.
        float logoRate = 40 * scWidth / 1080f / logoDrawable.getIntrinsicWidth();
        logoSize.width = (int) (logoDrawable.getIntrinsicWidth() * logoRate);
        logoSize.height = (int) (logoDrawable.getIntrinsicHeight() * logoRate);

        ImageView logoImg = new ImageView(mContext);
        logoImg.setImageDrawable(logoDrawable);
        logoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(logoSize.width, logoSize.height);
        logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        float margin = 5 * scWidth;
        logoLp.setMargins(0, 0, (int) (margin / 720), (int) (margin / 1174));
        adbackLayout.addView(logoImg, logoLp);

        titleContainer = new FrameLayout(mContext);
        titleContainer.setId(3);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleContainer.setLayoutParams(params3);
        // The BELOW rule is added to the params already set on titleContainer. The later addView
        // call passes no params, so these params and the rule are kept.
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams3.addRule(RelativeLayout.BELOW, adbackLayout.getId());
        log("getHeadline " + mNativeAd.getNativeAdData().getTitle());

        //title
        String titleStr = "游戏使人快乐";
        // Only a null title falls back to the fixed placeholder string; an empty title is shown as
        // it is.
        if (mNativeAd.getNativeAdData().getTitle() != null) {
            titleStr = mNativeAd.getNativeAdData().getTitle();
        }
        TextView titleView = new TextView(mContext);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(titleStr);
        titleView.setTextSize(32);
        titleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5), 0);
        titleContainer.addView(titleView, titleLp);
        vgExpress.addView(titleContainer);

        //描述
        descContainer = new FrameLayout(mContext);
        descContainer.setId(4);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descContainer.setLayoutParams(params4);
        RelativeLayout.LayoutParams localayoutParams4 = (RelativeLayout.LayoutParams) descContainer.getLayoutParams();
        localayoutParams4.addRule(RelativeLayout.BELOW, titleContainer.getId());
        TextView tvDesc = new TextView(mContext);
        tvDesc.setText(mNativeAd != null ? mNativeAd.getNativeAdData().getDescription() : "");

        tvDesc.setTextSize(16);
        tvDesc.setTextColor(Color.rgb(88, 36, 129));
        tvDesc.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams desclp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        desclp.setMargins(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5), 0);
        descContainer.addView(tvDesc, desclp);
        vgExpress.addView(descContainer);


        //行动按钮
        RelativeLayout actionRow = new RelativeLayout(mContext);
        // This row is centered under the description with a 20dp bottom margin. It wraps the
        // action button so the button can be centered inside it.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.BELOW, descContainer.getId());
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        llp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 20));
        vgExpress.addView(actionRow, llp);

        RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpbutton.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpbutton.addRule(RelativeLayout.CENTER_VERTICAL);

        action = new FrameLayout(mContext);
        // The button is not clickable itself; its clicks come through registerClickView, which
        // hands it to the ad as a click area.
        action.setClickable(false);
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setColor(Color.parseColor("#00070B"));
        progressDrawable.setCornerRadius(DensityUtil.dip2px(mContext, 5));
        action.setBackground(progressDrawable);
        actionRow.addView(action, lpbutton);

        TextView bt = new TextView(mContext);
        int pad = DensityUtil.dip2px(mContext, 2);
        int padL = DensityUtil.dip2px(mContext, 10);
        bt.setPadding(padL, pad, padL, pad);
        bt.setEllipsize(TextUtils.TruncateAt.END);
        bt.setText(mNativeAd != null ? mNativeAd.getNativeAdData().getButtonText() : "");
        bt.setTextSize(24);
        bt.setTextColor(Color.parseColor("#FF8A919B"));
        FrameLayout.LayoutParams btlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        action.addView(bt, btlp);


        // A 20dp "AD" label sits with 8 px margins at the bottom-left of nativeContainer. Because
        // it is outside vgExpress, it overlays the card instead of joining the relative layout.
        TextView tvAd = new TextView(mContext);
        tvAd.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tvAd.setTextColor(Color.rgb(180, 180, 180));
        tvAd.setTextSize(10);
        tvAd.setText("AD");
        tvAd.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams adTagLp = new FrameLayout.LayoutParams(DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));
        adTagLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        int adTagM = 8;
        adTagLp.setMargins(adTagM, 0, 0, adTagM);
        nativeContainer.addView(tvAd, adTagLp);

        // nativeContainer gets the capped card width and is centered in the full-screen root.
        RelativeLayout.LayoutParams lpFdvgContent = new RelativeLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpFdvgContent.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        intersRootView.addView(nativeContainer, lpFdvgContent);
    }


    /**
     * This must run after initIntersView, which creates nativeContainer. The icon uses the same
     * size formula as the strip, so it sits over that strip at the top-right. Tapping it calls
     * closeAd, which detaches the root and reports the close.
     */
    @Override
    public void initCloseViewType0() {
        log("initCloseViewType0");
        float scWidth = DensityUtil.getScreenWidth(mContext);
        float scHeight = DensityUtil.getScreenHeight(mContext);
        Drawable uuDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_ad_close);

        int moreSize = DensityUtil.dip2px(mContext, 30);
        log(" initView  moreSize : " + 0);
        Size uu_size = new Size();
        float rate = moreSize * scWidth / 1440f / uuDrawable.getIntrinsicWidth();
        uu_size.width = (int) (uuDrawable.getIntrinsicWidth() * rate);
        uu_size.height = (int) (uuDrawable.getIntrinsicHeight() * rate);
        FrameLayout.LayoutParams lQCloseImg = new FrameLayout.LayoutParams(uu_size.width, uu_size.height);
        lQCloseImg.gravity = Gravity.RIGHT;
        closeImg = new ImageView(mContext);
        closeImg.setImageDrawable(uuDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        nativeContainer.addView(closeImg, lQCloseImg);
        closeImg.setVisibility(View.VISIBLE);
    }


    /**
     * Adds this class's tag before delegating to LogUtils. Base-class calls to log land here too,
     * because the method is overridden.
     */
    @Override
    public void log(String msg) {
        LogUtils.LogDByDebug(TAG + msg);
    }

}
