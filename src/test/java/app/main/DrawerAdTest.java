package app.main;

import static app.main.BrowseFlowTest.find;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.start;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With ads filling from the start, the drawer shows the native ad the loader hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.drawerad"})
public class DrawerAdTest {

    @Test
    public void drawerShowsTheNativeAd() throws Exception {
        // Set before start(), so ad requests made while the activity comes up already get a fill.
        MobileAds.setFillForTest(true);
        MainActivity activity = start();
        idle(2500);
        UnifiedNativeAdView ad = find(activity.getWindow().getDecorView(), UnifiedNativeAdView.class); // the drawer's ad row
        // A found view with zero height is still not a shown ad, so both checks are needed.
        assertTrue(ad != null && ad.getHeight() > 0);
    }
}
