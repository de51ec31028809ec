/*
 * Robolectric tests of how the home and calculator screens show ads, driven by FastSave flags and
 * connectivity. Each test builds its activities fresh. The helpers read a screen's banner request,
 * force the device offline, and press a button on the latest dialog and then drain the main
 * looper, so that work posted by the click has run before the checks.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import rb.exit.myexitviewlibrary.MyExitView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Static fields outlive a single activity and stay set between tests, so they are reset before
     * each one.
     */
    @Before
    public void reset() {
        RimanHelper.is_ad_closed = false;
        HomeActivity.IsCamera = false;
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes RimanClass.isOnline return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static AdRequest banner(Activity activity) {
        // Returns null when the screen never loaded a banner, which the hidden-ads tests expect.
        return ((AdView) activity.findViewById(R.id.banner_ad)).getAdRequest();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper lets work the click posted, such as a recreate, finish before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlineScreensLoadBanners() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(banner(home));
        // With no flags set, the request carries no AdMob extras, so ads are personalised.
        assertNull(banner(home).getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(View.VISIBLE, home.findViewById(R.id.static_layout).getVisibility());

        // Saved before the calculator is built, so its banner request is made with the flag
        // already set.
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // The calculator marks non-personalised ads with the npa extra set to "1".
        assertEquals("1", banner(calc).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(View.VISIBLE, calc.findViewById(R.id.ad_layout).getVisibility());
    }

    private static void assertAdAreasHidden() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // All three ad areas, including the ad-free button, must be gone, whether ads were bought
        // away or the device is offline.
        for (int id : new int[]{R.id.ad_layout, R.id.static_layout, R.id.img_ad_free}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        // No banner request is made at all, so the banner is not merely hidden.
        assertNull(banner(home));
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals(View.GONE, calc.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void adAreasHiddenWhenAdFree() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdAreasHidden();
    }

    @Test
    public void adAreasHiddenWhenOffline() {
        offline();
        assertAdAreasHidden();
    }

    @Test
    public void eeaUserAnswersConsentDialog() {
        // An EEA user with no consent saved yet is asked first, so no banner loads until the
        // dialog is answered.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(banner(home));
        // The negative button is Non-personalised ads, so SaveConsent writes both flags as true.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void calculatorBackShowsInterstitialThenFinishes() {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Setup loads the interstitial; back shows it, which uses it up, and then the screen
        // finishes.
        assertTrue(calc.admob_interstitial.isLoaded());
        calc.onBackPressed();
        assertFalse(calc.admob_interstitial.isLoaded());
        assertTrue(calc.isFinishing());
    }

    @Test
    public void homeBackOnlineOpensExitScreenWhoseNoAsksPermissions() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.onBackPressed();
        // When online, back opens the exit screen rather than a dialog, and home stays open behind
        // it.
        assertEquals(MyExitView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MyExitView exit = Robolectric.buildActivity(MyExitView.class).setup().get();
        // No on the exit screen's dialog closes only that screen and sets is_ad_closed.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());
        assertTrue(RimanHelper.is_ad_closed);
        // Resuming home reads is_ad_closed and clears it.
        controller.pause().resume();
        assertFalse(RimanHelper.is_ad_closed);
    }

    @Test
    public void homeBackOfflineExitDialogYesFinishes() {
        offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // When offline, nothing is started; the exit dialog is shown instead, and Yes finishes
        // home.
        assertNull(shadowOf(home).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
