/*
 * Measures AutoScaleInterstitialContainer holding a media view with a 300 px row below it, then
 * reads the media height the container wrote into the media view's layout params. The expected
 * numbers show the media taking its weight share of the card, trimmed so that the whole card fits
 * within maxHeight.
 */
package com.google.ads.mediation.sample.customevent.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoScaleInterstitialContainerTest {

    /** A card with the media view and a 300 px row below it; returns the media height set. */
    private int mediaHeight(float weight, int maxHeight) {
        AutoScaleInterstitialContainer card = new AutoScaleInterstitialContainer(RuntimeEnvironment.getApplication());
        View media = new FrameLayout(RuntimeEnvironment.getApplication());
        media.setId(1);
        card.addView(media, new RelativeLayout.LayoutParams(100, 0));
        View row = new View(RuntimeEnvironment.getApplication());
        RelativeLayout.LayoutParams rowLp = new RelativeLayout.LayoutParams(100, 300);
        rowLp.addRule(RelativeLayout.BELOW, 1);
        card.addView(row, rowLp);
        card.setMediaView(media);
        card.setMediaWeight(weight);
        card.setMaxHeight(maxHeight);
        // Width is fixed at 1000 px and height is unbounded, so only the weight and maxHeight
        // decide the media height.
        card.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return media.getLayoutParams().height;
    }

    @Test
    public void mediaGetsItsWeightOfTheCardTrimmedToMaxHeight() {
        // With weight 2/3 and a 300 px row, the media is 2 × 300 = 600 and the card 900, well
        // under 2000. With a max of 800 the media gets 800 - 300 = 500.
        assertEquals(600, mediaHeight(2f / 3f, 2000));
        assertEquals(500, mediaHeight(2f / 3f, 800));
    }

    @Test
    public void weightOfOneOrMoreIsClampedAndTheCardFillsMaxHeight() {
        // A weight of 1 or more leaves no share for the row, so the card fills maxHeight and the
        // media gets 800 - 300 = 500.
        assertEquals(500, mediaHeight(1f, 800));
        assertEquals(500, mediaHeight(3f, 800));
    }
}
