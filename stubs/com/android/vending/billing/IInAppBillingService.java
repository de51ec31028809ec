package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's billing service, version 3. It answers unpaid: a purchase gets
 * response 1 (cancelled by the user). Only a test's own call to StandIn.answer sells the item or
 * reports it owned.
 */
public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub {
        // The bound binder is the host's; the stand-in service answers in its place
        public static IInAppBillingService asInterface(IBinder binder) {
            // Ignores the binder and always returns a new StandIn, whereas the AIDL-generated
            // Stub.asInterface gives null for a null binder and otherwise returns a proxy that
            // calls the bound service.
            return new StandIn();
        }
    }

    class StandIn implements IInAppBillingService {
        private static int buyResponse = 1;
        private static PendingIntent buyIntent;

        // For tests: the response to the next purchases (0 sells through buyIntent, 7 is owned)
        public static void answer(int response, PendingIntent intent) {
            buyResponse = response;
            buyIntent = intent;
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", buyResponse);
            if (buyResponse == 0) bundle.putParcelable("BUY_INTENT", buyIntent);
            return bundle;
        }
    }
}
