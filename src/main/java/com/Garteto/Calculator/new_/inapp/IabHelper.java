/*
 * Binds to the Play Store billing service, checks that in-app items are supported, then starts a
 * buy screen and turns its activity result into a listener call. Calls must go in order:
 * startSetup, wait until its listener reports success, then launchPurchaseFlow. The hosting
 * activity must pass its onActivityResult to handleActivityResult. mSetupDone and mService gate
 * purchases. mRequestCode and mPurchaseListener hold the one pending purchase between launch and
 * result, so a new launch replaces any earlier pending one.
 */
package com.Garteto.Calculator.new_.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * In-app billing through the Play Store's billing service, version 3. Every failure reaches the
 * caller's listener as an IabResult; nothing is thrown.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The negative codes are the ones this helper raises itself; codes from the service are passed
     * on unchanged.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_NOT_DONE = -1008;

    static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    IInAppBillingService mService;
    boolean mSetupDone = false;
    int mRequestCode;
    /**
     * Set only while a buy screen is pending and cleared when its result is handled, so a second
     * result for the same request code is ignored.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so the service binding does not hold on to the calling
        // activity.
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, purchases fail with IABHELPER_SETUP_NOT_DONE, because
                // launchPurchaseFlow also checks mService, not just mSetupDone.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Asks about billing API version 3 for one-time in-app items.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any non-zero answer, including a remote failure, leaves setup not done. For
                // example, response 3 gives a failed result with code 3 and the message about v3.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // If bindService returns false, onServiceConnected never runs, so the listener is told
        // here instead and still gets an answer.
        if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Both checks are needed: setup may have failed, or the service may have disconnected
        // since setup.
        if (!mSetupDone || mService == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing setup not done."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A missing RESPONSE_CODE reads as 0, which is OK.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code and listener are stored only once a buy intent exists, so a refused
            // request leaves any earlier pending state untouched.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The result arrives later in the activity's onActivityResult with this request code,
            // and handleActivityResult matches it against mRequestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a stray activity result for this request code is not delivered to
            // the listener a second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    // Returns whether the result was the purchase's; if so, its listener gets the outcome.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no pending purchase, returns false so that the activity
        // handles the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each purchase is reported once and a new flow
        // started from the listener keeps its own pending listener.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra is taken as OK, which leaves resultCode and the purchase
        // data to decide the outcome.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Success needs all three: RESULT_OK from the screen, response 0 and purchase data
        // present. The signature may be null.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(purchaseData, dataSignature));
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with no purchase data and response 0 is reported as IABHELPER_BAD_RESPONSE
            // (-1002), so it never reads as success. A non-zero response is passed on as it is;
            // for example, 4 stays 4.
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Problem purchasing item."), null);
        } else {
            // Any other resultCode, such as RESULT_CANCELED, is treated as the user cancelling,
            // whatever the response extra says.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
        }
        return true;
    }
}
