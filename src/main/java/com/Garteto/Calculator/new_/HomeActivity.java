/*
 * Drives the app's home screen: a camera button takes a photo, has the user crop it and runs
 * OCRTask on the image, then opens CalculatorActivity with the recognized text as an equation,
 * while a second button opens that calculator directly. The static fields str_equation and
 * IsCamera carry that choice across screens, and RimanHelper.is_ad_closed links the back press,
 * onResume and the permission prompts. Unless the "REMOVE_ADS" flag is saved, it schedules two
 * daily reminder broadcasts and, on every resume, loads a banner ad after a consent check. It also
 * offers a purchase that saves that flag and hides the ad views.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Garteto.Calculator.new_.firebase.EveningReceiver;
import com.Garteto.Calculator.new_.firebase.MorningReceiver;
import com.Garteto.Calculator.new_.inapp.IabHelper;
import com.Garteto.Calculator.new_.inapp.IabResult;
import com.Garteto.Calculator.new_.inapp.Purchase;
import com.Garteto.Calculator.new_.ocrtask.IOCRTaskListener;
import com.Garteto.Calculator.new_.ocrtask.OCRTask;
import com.Garteto.Calculator.new_.util.MiscUtils;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.myexitviewlibrary.MyExitView;

public class HomeActivity extends Activity {

    ImageView bt_camera, bt_cal, img_settings, img_ad_free;
    /**
     * Equation text from the last scan, with its multiplication and division signs rewritten; it
     * is set only by OCRResultListener, just before CalculatorActivity is started.
     */
    public static String str_equation;
    /**
     * True when the calculator is reached through the camera path and false when the manual button
     * opened it; it is set before each launch.
     */
    public static boolean IsCamera = false;
    Animation push_animation;
    /**
     * Static reference to this screen, handed to RimanClass for the consent and exit dialogs; it
     * is reassigned on every onCreate.
     */
    public static Activity home_activity;
    /**
     * Request code of the purchase flow; onActivityResult offers every result to buyHelper, which
     * picks out this one.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    private IabHelper buyHelper;
    RelativeLayout rel_ad_layout, rel_static_ads;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    Typeface font_type;

    /**
     * Wires the buttons, starts billing setup and, for users without the "REMOVE_ADS" flag,
     * reschedules both reminder alarms. An exception in any step is caught here, so every view
     * after the failing step is left unwired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);

            //Animation
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            // get font type
            font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);

            // keep a reference to this activity
            home_activity = HomeActivity.this;

            // Init exit screen
            MyExitView.init(this);

            //Start InApp Process
            buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            // Setup finishes asynchronously and its result is only logged, so the screen neither
            // waits for it nor retries when it fails.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });

            // Camera button
            bt_camera = findViewById(R.id.bt_camera);
            bt_camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // The camera opens only after TedPermission reports the CAMERA permission
                    // granted; on denial the click does nothing.
                    TedPermission.with(HomeActivity.this)
                            .setPermissions("android.permission.CAMERA")
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // Clearing the flag keeps onResume from asking for permissions
                                    // again when the camera and crop screens return here.
                                    RimanHelper.is_ad_closed = false;
                                    IsCamera = true;
                                    // Naming the image after the current time in milliseconds
                                    // gives each capture its own file name.
                                    CroperinoConfig.sImageName = String.valueOf(Calendar.getInstance().getTimeInMillis()); // Image name
                                    Croperino.prepareCamera(HomeActivity.this);
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                }
                            })
                            .check();
                }
            });

            // Manual calculation button
            bt_cal = findViewById(R.id.bt_cal);
            bt_cal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // Marks the manual path, so the calculator does not treat this launch as
                    // coming from a scan.
                    IsCamera = false;
                    Intent intent = new Intent(HomeActivity.this, CalculatorActivity.class);
                    startActivity(intent);
                }
            });

            //Settings button
            img_settings = findViewById(R.id.img_settings);
            img_settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingsScreen();
                }
            });

            // Ads free button
            img_ad_free = findViewById(R.id.img_ad_free);
            // Pulses the ad-free button: alpha rises from 0.2 to 1 over 800 ms, then falls back in
            // reverse, forever, so one full pulse takes 1.6 s.
            Animation animation = new AlphaAnimation(0.2f, 1f); // Change alpha from faint to fully visible
            animation.setDuration(800); // duration - 800ms
            animation.setStartOffset(50); // start animation after 50ms
            animation.setRepeatMode(AlphaAnimation.REVERSE); // Reverses direction or go back
            animation.setRepeatCount(AlphaAnimation.INFINITE); // Repeat animation infinitely
            img_ad_free.startAnimation(animation);
            img_ad_free.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InAppProductProcess(RimanHelper.remove_ads_sku);
                }
            });

            // Reminders are scheduled only while ads are shown; because FLAG_UPDATE_CURRENT reuses
            // the same PendingIntent, re-registering on each onCreate replaces the earlier alarm
            // instead of adding another.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                // Make Notification reminder by alarm manager && interval of 24 hours(milli second)
                MorningTask();
                EveningTask();
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    private void SettingsScreen() {
        Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    /*------------------  In App Product Process  -----------------------*/
    private void InAppProductProcess(String productID) {
        String payload = "";
        buyHelper.launchPurchaseFlow(this, productID, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    // The flag is saved first, so later onResume and onBackPressed calls also
                    // treat the user as ad-free; then the banner, the static ad layout and the
                    // button itself are hidden.
                    if (result.isSuccess()) {
                        RimanClass.ShowSuccessToast(HomeActivity.this, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_static_ads = findViewById(R.id.static_layout);
                        rel_static_ads.setVisibility(View.GONE);
                        img_ad_free.setVisibility(View.GONE);
                    } else if (result.getResponse() == 7) {
                        RimanClass.ShowSuccessToast(HomeActivity.this, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_static_ads = findViewById(R.id.static_layout);
                        rel_static_ads.setVisibility(View.GONE);
                        img_ad_free.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, payload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Croperino's camera and crop screens report back here. Code 1 follows the photo and
        // starts cropping the same temporary file; code 3 follows the crop and passes that file's
        // path to scanImage. A cancelled result at either step ends the chain.
        switch (requestCode) {
            case 1: // photo taken
                if (resultCode == Activity.RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), this, true, 0, 0, 0, 0);
                }
                break;

            case 3: // photo cropped
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = Uri.fromFile(CroperinoFileUtil.getmFileTemp());
                    scanImage(CroperinoFileUtil.getPath(getApplicationContext(), imageUri));
                }
                break;
        }

        // Pass on the activity result to the helper for handling
        if (buyHelper == null)
            return;
        // Every result, codes 1 and 3 included, is then offered to buyHelper, which is expected to
        // consume only the purchase request code.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a progress dialog and runs OCRTask on the image path; OCRResultListener dismisses the
     * dialog, so the two must stay paired.
     */
    public void scanImage(String url) {
        final ProgressDialog dialog = MiscUtils.showLoadingIndicator(this, "Scanning image...");
        OCRTask mTask = new OCRTask(new OCRResultListener(dialog), url, this);
        mTask.execute();
    }

    /**
     * Receives the text from OCRTask, closes the loading dialog, stores the normalized text in
     * str_equation and opens CalculatorActivity, even when the text is empty.
     */
    class OCRResultListener implements IOCRTaskListener {

        final ProgressDialog dialog;

        public OCRResultListener(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onResult(String result) {
            System.out.println("show result: " + result);
            try {
                dialog.dismiss();
                // Every X or x becomes * and every ÷ becomes /, so "12 x 3 ÷ 4" is stored as "12 *
                // 3 / 4"; an empty result is stored unchanged.
                if (!result.isEmpty()) {
                    // Replace X or x with *
                    // and ÷ with /
                    str_equation = result.replaceAll("X", "*").replaceAll("x", "*").replaceAll("\u00F7", "/");
                } else {
                    str_equation = result;
                }
                Intent intent = new Intent(HomeActivity.this, CalculatorActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    // Start Morning Notification
    public void MorningTask() {
        // Builds today's 09:00:00.000 in the device time zone as the first trigger time.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // If that moment has passed, the start moves to tomorrow, so an alarm set at 10:30 first
        // fires at 09:00 the next day instead of at once; after that it repeats every
        // INTERVAL_DAY.
        Calendar now = Calendar.getInstance();
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, MorningReceiver.class);
        // RTC_WAKEUP wakes the device to deliver the broadcast to MorningReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    // Start Evening Notification
    public void EveningTask() {
        // Same scheduling as MorningTask, but for 18:00 and EveningReceiver: an alarm set at 10:30
        // first fires today, while one set at 19:00 first fires tomorrow.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, EveningReceiver.class);
        // The request code matches MorningTask's, but the intents target different receiver
        // classes, so the two PendingIntents stay separate and neither alarm replaces the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onBackPressed sets is_ad_closed, and a permission callback or a granted camera request
        // clears it, so the prompt appears on the first resume after a back press. The prompt is
        // shown only on Android M and later, where runtime permissions exist.
        if (RimanHelper.is_ad_closed == true) {
            Log.e("onResume:", "Ask for permissions!");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CheckPermission(); // Ask for all Permissions
            }
        } else {
            Log.e("onResume:", "Don't ask for permissions!");
        }

        // Add Admob Ads!!
        AdMobConsent();
    }

    /**
     * Decides on each resume what ads to show. For ad-free users and offline devices, all ad views
     * and the ad-free button are hidden. Online users outside the EEA load the banner directly;
     * EEA users load it once consent has been recorded and otherwise go through the RimanClass
     * consent process.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (RimanClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        RimanClass.DoConsentProcess(this, home_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_static_ads = findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
            img_ad_free.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // When "SHOW_NON_PERSONALIZE_ADS" is saved, the request carries this extras bundle through
        // AdMobAdapter; otherwise a default request is built.
        extras.putString("npa", "1"); // Personalize off for current request
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        admob_banner_view = findViewById(R.id.banner_ad);
        admob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        // Show exit screen when online, otherwise the exit dialog
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            // Users who still see ads get the MyExitView screen set up in onCreate when online;
            // offline or ad-free users get the RimanClass exit dialog.
            if (RimanClass.isOnline(this)) {
                MyExitView.OpenExitScreen();
            } else {
                RimanClass.ExitDialog(this, home_activity);
            }
        } else {
            RimanClass.ExitDialog(this, home_activity);
        }

        // Set after either dialog so that the next onResume asks for permissions.
        RimanHelper.is_ad_closed = true;
    }

    /**
     * Asks for storage and camera permissions together; both callbacks clear is_ad_closed, so
     * whatever the user decides, the prompt does not return until the next back press.
     */
    private void CheckPermission() {
        // Ask for permissions!
        TedPermission.with(this)
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");
                        RimanHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        RimanHelper.is_ad_closed = false;
                    }
                })
                .check();
    }

}
