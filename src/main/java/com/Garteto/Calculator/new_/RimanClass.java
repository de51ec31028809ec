/*
 * Static helpers that the screens call directly; none of them keeps state of its own. The consent
 * dialog writes two FastSave flags through SaveConsent and then recreates the activity, so that
 * screen's ad code runs again and reads the new flags. The exit dialog finishes the given activity
 * only on Yes; No just dismisses the dialog.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Shared helpers of the screens: connectivity, toasts, the exit dialog and the ad consent dialog.
 */
public class RimanClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network (no connection at all) counts as offline, and so does a network
        // that exists but is not connected.
        return netInfo != null && netInfo.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    // Asks for personalised or non-personalised ads, saves the answer and recreates the activity so
    // that its ads load under that choice.
    public static void DoConsentProcess(Activity context, final Activity activity) {
        // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it; only one of
        // the two buttons closes it, and both save a choice.
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("This app is kept free by ads. Do you allow personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalised ads are stored as nonPersonalised false, because the flag's
                        // sense is inverted.
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    private static void SaveConsent(Activity activity, boolean nonPersonalised) {
        // ADS_CONSENT_SET records that a choice was made at all, apart from which choice it was.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
        // The recreate comes after both saves, so the rebuilt activity sees them.
        activity.recreate();
    }
}
