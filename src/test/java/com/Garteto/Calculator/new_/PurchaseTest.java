/*
 * Robolectric tests of the remove-ads purchase in HomeActivity, run against
 * IInAppBillingService.StandIn. Each test sets StandIn's answer, clicks the ad-free control and,
 * for a sale, hands the purchase screen's result back through onActivityResult. assertAdsRemoved
 * then checks the saved REMOVE_ADS flag together with the visibility of the three ad views.
 * StandIn keeps its answer in static fields, so start and unpaid run around every test.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private HomeActivity home;

    @Before
    public void start() {
        RimanHelper.is_ad_closed = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs what the activity posted to the main looper during setup, so every test starts from
        // its settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaid() {
        // StandIn's answer outlives the test, so this restores the unpaid default of response 1
        // with no intent before the next test begins.
        IInAppBillingService.StandIn.answer(1, null);
    }

    private void assertAdsRemoved(boolean removed) {
        // FastSave.getInstance throws IllegalStateException unless FastSave.init has already run
        // in this test.
        assertEquals(removed, FastSave.getInstance().getBoolean("REMOVE_ADS"));
        int visibility = removed ? View.GONE : View.VISIBLE;
        assertEquals(visibility, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(visibility, home.findViewById(R.id.static_layout).getVisibility());
        assertEquals(visibility, home.findViewById(R.id.img_ad_free).getVisibility());
    }

    // The ad-free control; with the item sold, the purchase screen for request 10001 opens
    private void buy() {
        home.findViewById(R.id.img_ad_free).performClick();
    }

    private void sell() {
        // Android 12 and later reject a PendingIntent created without a mutability flag, hence
        // FLAG_IMMUTABLE.
        IInAppBillingService.StandIn.answer(0, PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("purchase-screen"), PendingIntent.FLAG_IMMUTABLE));
        buy();
        // Robolectric records the IntentSender the click started, so this request code shows the
        // purchase screen was opened from the PendingIntent given above.
        assertEquals(HomeActivity.BUY_REQUEST_CODE, shadowOf(home).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void unpaidChangesNothing() {
        // With the default response 1, StandIn puts no purchase intent in its bundle, so the click
        // must leave the ads in place.
        buy();
        assertAdsRemoved(false);
    }

    @Test
    public void ownedItemRemovesAds() {
        // Response 7 reports the item as already owned, so the ads are removed without any
        // purchase screen opening.
        IInAppBillingService.StandIn.answer(7, null);
        buy();
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        assertAdsRemoved(true);
    }

    @Test
    public void boughtItemRemovesAds() {
        sell();
        // Imitates what the purchase screen returns: response 0, purchase data naming remove_ads,
        // and a signature.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        shadowOf(home).callOnActivityResult(HomeActivity.BUY_REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals("Ads removed successfully.", ShadowToast.getTextOfLatestToast());
        assertAdsRemoved(true);
    }

    @Test
    public void cancelledPurchaseChangesNothing() {
        sell();
        shadowOf(home).callOnActivityResult(HomeActivity.BUY_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertAdsRemoved(false);
        // The count covers the whole test, so neither the click in sell nor the cancelled result
        // may show a toast.
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
