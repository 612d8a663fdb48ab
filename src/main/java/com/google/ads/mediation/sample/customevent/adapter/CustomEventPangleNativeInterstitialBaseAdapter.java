/*
 * Adapts a PAGNativeAd load to AdMob's custom-event interstitial contract and supplies the show
 * and close flow that subclasses fill with views. requestInterstitialAd splits the server
 * parameter and waits for PAGSdk to initialize. It then loads with loadListener, which turns SDK
 * results into listener callbacks and ReportManager reports. showInterstitial builds the root
 * through initIntersView, attaches it to the activity, reports the open, then calls
 * initCloseViewType0 and registerClickView. The view fields are shared with subclasses:
 * initIntersView fills them and registerClickView reads them.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jh.adapters.PangleInitManager;
import com.jh.ykvnF.AdmobChildConfig;
import com.jh.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomEventPangleNativeInterstitialBaseAdapter implements CustomEventInterstitial {
    public CustomEventInterstitialListener mInterstitialListener;
    public static final String TAG = "CustomEventPangleNativeInterstitialBaseAdapter";
    public Context mContext;
    public RelativeLayout intersRootView;
    public ImageView closeImg;
    public FrameLayout nativeContainer;
    public PAGNativeAd mNativeAd;

    public AdmobChildConfig admobChildConfig;
    public String mAppId;
    public String mPid;
    public FrameLayout action, adbackLayout, titleContainer, descContainer;
    public Handler mHander;
    public Size containerSize;


    public void requestInterstitialAd(
            @NonNull Context context,
            @NonNull final CustomEventInterstitialListener listener,
            @Nullable String serverParameter,
            @NonNull MediationAdRequest mediationAdRequest,
            @Nullable Bundle customEventExtra) {
        this.mContext = context;
        this.mInterstitialListener = listener;
        // serverParameter needs at least two comma-separated parts; "a,b" sets mAppId to "a" and
        // mPid to "b". Fewer parts throw ArrayIndexOutOfBoundsException.
        String[] key = serverParameter.split(",");
        mAppId = key[0];
        mPid = key[1];
        // The load starts only once the SDK reports a successful init. The callback is registered
        // before Pangle init is called below.
        PAGSdk.addPAGInitCallback(new PAGSdk.PAGInitCallback() {
            @Override
            public void fail(int code, String msg) {
                // An init failure is only logged; this path sends no load failure to the listener.
                log("PAGInitCallback fail: addPAGInitCallback");
            }

            @Override
            public void success() {
                log("PAGInitCallback success: addPAGInitCallback");
                PAGNativeRequest request = new PAGNativeRequest();
                // loadListener is a field set up when the adapter is constructed, so it exists
                // before this callback can run.
                PAGNativeAd.loadAd(mPid, request, loadListener);
                ReportManager.getInstance().reportRequestAd(mPid);
                admobChildConfig = ReportManager.getInstance().getAdmobChildConfig(mPid);
            }
        });
        PangleInitManager.getInstance().initSDK(context, mAppId, null);
    }

    PAGNativeAdLoadListener loadListener = new PAGNativeAdLoadListener() {
        @Override
        public void onError(int code, String message) {
            // The failure reaches AdMob and ReportManager only when a listener has been set.
            if (mInterstitialListener != null) {
                log(" onFeedAdLoad 加载失败 :" + code + ",message=" + message);
                mInterstitialListener.onAdFailedToLoad(new AdError(code, "feedAdListener loaded fail ", message));
                ReportManager.getInstance().reportRequestAdError(mPid, code, message);
            }
        }

        @Override
        public void onAdLoaded(PAGNativeAd ttNativeAd) {
            // A null ad is reported to AdMob as no fill with ERROR_CODE_NO_FILL; no ReportManager
            // error is sent on this path.
            if (ttNativeAd == null) {
                if (mInterstitialListener != null) {
                    log(" onFeedAdLoad 加载失败 : 3ERROR_CODE_NO_FILL");
                    mInterstitialListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL,
                            "feedAdListener loaded succes .", "feedAdListener loaded success .but ad no fill "));
                }
            } else {
                // The ad is stored for initIntersView and registerClickView before success is
                // reported.
                mNativeAd = ttNativeAd;
                if (mInterstitialListener != null && mNativeAd != null) {
                    mInterstitialListener.onAdLoaded();
                    log(" onFeedAdLoad 广告加载成功");
                    ReportManager.getInstance().reportRequestAdScucess(mPid);
                }
            }
        }
    };

    public void showInterstitial() {
        // Returns silently when there is no context or the activity is finishing; mContext must be
        // an Activity.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        // The view work is posted to the UI thread in a fixed order. initCloseViewType0 adds to
        // the nativeContainer built by initIntersView, and registerClickView needs the containers
        // and the attached root.
        mHander = new Handler();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initIntersView();
                log(" 展示广告");
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                // Detaching first lets a root that is already attached be added again without
                // addContentView throwing IllegalStateException.
                ViewGroup parent = (ViewGroup) intersRootView.getParent();
                if (parent != null) {
                    parent.removeView(intersRootView);
                }
                ((Activity) mContext).addContentView(intersRootView, rLp);
                mInterstitialListener.onAdOpened();
                ReportManager.getInstance().reportShowAd(mPid);

                initCloseViewType0();
                registerClickView();
            }
        });

    }

    /**
     * Works when the root was never built or was already removed; onAdClosed is called in each
     * case.
     */
    public void closeAd() {
        log("closeAd");
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
        mInterstitialListener.onAdClosed();
    }

    /**
     * Hook that subclasses override to build intersRootView, nativeContainer and the four click
     * containers; it does nothing here.
     */
    public void initIntersView() {
    }

    /**
     * Hook for adding the close control; it runs after the root has been attached.
     */
    public void initCloseViewType0() {

    }

    public void initCloseViewType1() {

    }

    public void initCloseBtnLocation() {

    }

    /**
     * Registers the title, media, description and action containers as clickable areas of the ad,
     * with intersRootView as the ad's container view.
     */
    public void registerClickView() {
        List<View> mClickView = new ArrayList<>();

        mClickView.add(titleContainer);
        mClickView.add(adbackLayout);
        mClickView.add(descContainer);
        mClickView.add(action);

        mNativeAd.registerViewForInteraction(intersRootView, mClickView,
                null, null, new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                    }

                    @Override
                    public void onAdDismissed() {
                    }

                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked 点击广告");
                        // hasClick is not reset in this class, so only the first click per adapter
                        // instance reaches AdMob and ReportManager.
                        if (hasClick) {
                            log("hasClick true");
                            return;
                        }
                        hasClick = true;
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdClicked();
                            ReportManager.getInstance().reportClickAd(mPid);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        log(" onDestroy");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public boolean hasClick = false;

    public void log(String msg) {
        LogUtils.LogDByDebug(TAG + msg);
    }

    /**
     * Width and height pair in pixels that subclasses use to size icons.
     */
    public class Size {
        public int width;
        public int height;
    }

}
