/*
 * Reads a VAST XML string for its first MediaFile and first ClickThrough URLs, then plays the
 * media full-screen in a dialog. load parses on the main looper and reports ready or failed to a
 * VastLoadListener. show needs a successful load first and uses it up, reporting display,
 * completion, reward, click, close and errors to the listener set with setVideoListener. canRetry
 * lets callers weigh the load attempts made so far against MAX_RETRY.
 */
package com.jh.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.common.common.utils.DensityUtil;
import com.jh.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import resources.ResourceUtils;

/**
 * VAST video ads: the ad's VAST document names the video (MediaFile) and the landing page
 * (ClickThrough); the video plays full-screen in a VideoView with a close button.
 */
public class VastAds {

    /**
     * Playback events of one show; onComplete and onReward both fire, in that order, when the
     * video ends.
     */
    public interface VastRewardListener {
        void onClick();

        void onClose();

        void onDisplay();

        void onReward();

        void onComplete();

        void onShowError();
    }

    public interface VastLoadListener {
        void onAdLoad();

        void onAdFail();
    }

    public static class VastRewardVideo {
        // A failed load may be tried again this many times.
        private static final int MAX_RETRY = 1;

        private final Context ctx;
        private final String vastXml;
        private final int adzType;
        private final int platId;
        /**
         * Main-looper handler, so load callbacks always arrive on the UI thread and only after
         * load has returned.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private VastRewardListener videoListener;
        private String mediaUrl;
        private String clickUrl;
        /**
         * Counts load calls; it is raised before the parse is posted, so canRetry sees the attempt
         * at once.
         */
        private int loadCount;
        private boolean ready;
        private Dialog playerDialog;

        public VastRewardVideo(Context ctx, String vastXml, int adzType, int platId) {
            this.ctx = ctx;
            this.vastXml = vastXml;
            this.adzType = adzType;
            this.platId = platId;
        }

        public void setVideoListener(VastRewardListener videoListener) {
            this.videoListener = videoListener;
        }

        /** Reads the VAST document on the main looper; the ad is ready when it names a media file. */
        public void load(final VastLoadListener loadListener) {
            loadCount++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    parse();
                    ready = !TextUtils.isEmpty(mediaUrl);
                    log("load ready " + ready);
                    if (ready) {
                        loadListener.onAdLoad();
                    } else {
                        loadListener.onAdFail();
                    }
                }
            });
        }

        public boolean canRetry() {
            // loadCount <= 1: after the first load (count 1) a retry is allowed, after the second
            // (count 2) it is not.
            return loadCount <= MAX_RETRY;
        }

        public boolean isReady() {
            return ready;
        }

        public void show() {
            if (!ready) {
                videoListener.onShowError();
                return;
            }
            // Ready is cleared before the player is built, so a second show without a new load
            // gets onShowError.
            ready = false;
            FrameLayout layout = new FrameLayout(ctx);
            layout.setBackgroundColor(Color.BLACK);
            final VideoView videoView = new VideoView(ctx);
            layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            ImageView closeView = new ImageView(ctx);
            closeView.setImageResource(ResourceUtils.getResourceId("drawable", "ic_ad_close"));
            // The close button is 30dp square, converted to pixels, and pinned to the top end
            // corner above the video.
            int closeSize = DensityUtil.dip2px(ctx, 30f);
            layout.addView(closeView, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));

            playerDialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Not cancelable, so back does not close the ad; only the close button or a playback
            // error dismisses the dialog.
            playerDialog.setCancelable(false);
            playerDialog.setContentView(layout);
            videoView.setOnPreparedListener(mp -> {
                videoView.start();
                videoListener.onDisplay();
            });
            // Completion does not dismiss the dialog; the user still closes it with the button,
            // which then fires onClose.
            videoView.setOnCompletionListener(mp -> {
                videoListener.onComplete();
                videoListener.onReward();
            });
            // Returning true marks the error as handled, so the VideoView shows no error dialog of
            // its own and does not call the completion listener.
            videoView.setOnErrorListener((mp, what, extra) -> {
                log("play error " + what);
                dismiss();
                videoListener.onShowError();
                return true;
            });
            videoView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(clickUrl)) {
                    // NEW_TASK lets the landing page open even when ctx is not an Activity; taps
                    // do nothing when the VAST had no ClickThrough.
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    videoListener.onClick();
                }
            });
            closeView.setOnClickListener(v -> {
                videoView.stopPlayback();
                dismiss();
                videoListener.onClose();
            });
            videoView.setVideoURI(Uri.parse(mediaUrl));
            playerDialog.show();
        }

        /**
         * Clears ready so the ad cannot be shown again, and closes any open player without telling
         * the listener.
         */
        public void destroy() {
            ready = false;
            dismiss();
        }

        private void dismiss() {
            if (playerDialog != null) {
                playerDialog.dismiss();
                playerDialog = null;
            }
        }

        private void parse() {
            // Both URLs are reset first so a reload keeps nothing from an earlier parse; an empty
            // XML string leaves both null and load reports failure.
            mediaUrl = null;
            clickUrl = null;
            if (TextUtils.isEmpty(vastXml)) {
                return;
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(vastXml));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // Only the first MediaFile and first ClickThrough are kept; later ones are
                    // skipped because the fields are no longer null.
                    if (mediaUrl == null && "MediaFile".equals(parser.getName())) {
                        mediaUrl = parser.nextText().trim();
                    } else if (clickUrl == null && "ClickThrough".equals(parser.getName())) {
                        clickUrl = parser.nextText().trim();
                    }
                }
            } catch (Exception e) {
                log("VAST not read: " + e.getMessage());
                // A parse error clears the media URL so load reports failure; a click URL read
                // before the error stays set.
                mediaUrl = null;
            }
        }

        private void log(String msg) {
            LogUtils.LogDByDebug(platId + "------VAST video adzType " + adzType + " " + msg);
        }
    }
}
