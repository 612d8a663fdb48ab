// Stand-in for the AppLovin MAX SDK: which views of a layout show which part of a native ad.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleTextViewId;
    final int bodyTextViewId;
    final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleTextViewId = builder.titleTextViewId;
        bodyTextViewId = builder.bodyTextViewId;
        callToActionButtonId = builder.callToActionButtonId;
    }

    public static class Builder {
        private final View mainView;
        private int titleTextViewId;
        private int bodyTextViewId;
        private int callToActionButtonId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        /**
         * This setter and the icon and options setters drop their ids here, so those views are
         * never filled, unlike the SDK's binder.
         */
        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setTitleTextViewId(int id) {
            titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
