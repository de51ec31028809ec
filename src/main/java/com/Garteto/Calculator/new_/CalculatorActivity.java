/*
 * An Android calculator screen. Keypad buttons edit an arithmetic expression at the cursor of a
 * non-focusable text field, and equals evaluates it with mXparser's Expression and shows the
 * double result. A camera button starts a Croperino capture, and onActivityResult sends the
 * captured file to cropping (request 1) and then the cropped file to scanImage (request 3). The
 * OCR text is normalised and fed back through the same equals path. On every resume, FastSave
 * flags decide whether banner and interstitial ads load, and back press shows a loaded
 * interstitial before the activity finishes.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garteto.Calculator.new_.ocrtask.IOCRTaskListener;
import com.Garteto.Calculator.new_.ocrtask.OCRTask;
import com.Garteto.Calculator.new_.util.MiscUtils;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;

import java.util.Calendar;

import org.mariuszgromada.math.mxparser.Expression;

public class CalculatorActivity extends Activity implements View.OnClickListener{

    /**
     * Holds this instance from onCreate onward; AdMobConsent passes it to
     * RimanClass.DoConsentProcess.
     */
    public static Activity calculator_activity;
    /**
     * Loaded once from the bundled font asset and applied to the input, the answer and every
     * keypad button.
     */
    Typeface mTypeface;

    ImageView bt_camera;
    EditText txt_input;
    TextView txt_answer;

    /**
     * Every button below is looked up by id in onCreate and routed to this activity's onClick,
     * which tells them apart by view id.
     */
    Button bt_c,bt_left,bt_right,bt_divide,bt_7,bt_8,bt_9,bt_multi,bt_4,bt_5,bt_6,bt_minus,bt_1,bt_2,bt_3,bt_plus,bt_0,bt_dot,bt_backspace,bt_equal;

    /**
     * Played on whichever view was clicked, at the start of onClick, before its case runs.
     */
    Animation push_animation;

    //Admob
    AdRequest banner_adRequest,interstitial_adRequest;
    /**
     * Both ad fields stay null until LoadAd runs, so ShowInterstitialAd must check for null before
     * use.
     */
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;

    /**
     * Looked up only when ads are to be hidden, so it is null on screens that show ads.
     */
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught here and not rethrown, so the remaining setup steps
        // are skipped but the activity stays open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_calculator);
            // The static reference is set before any view work, so AdMobConsent in onResume always
            // sees this instance.
            calculator_activity=this;

            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

            mTypeface = Typeface.createFromAsset(getAssets(), "arialbd_0.ttf");

            bt_camera=findViewById(R.id.bt_camera);
            txt_input=findViewById(R.id.txt_input);
            txt_answer=findViewById(R.id.txt_answer);
            bt_c=findViewById(R.id.bt_c);
            bt_left=findViewById(R.id.bt_left);
            bt_right=findViewById(R.id.bt_right);
            bt_divide=findViewById(R.id.bt_divide);
            bt_7=findViewById(R.id.bt_7);
            bt_8=findViewById(R.id.bt_8);
            bt_9=findViewById(R.id.bt_9);
            bt_multi=findViewById(R.id.bt_multi);

            bt_4=findViewById(R.id.bt_4);
            bt_5=findViewById(R.id.bt_5);
            bt_6=findViewById(R.id.bt_6);
            bt_minus=findViewById(R.id.bt_minus);

            bt_1=findViewById(R.id.bt_1);
            bt_2=findViewById(R.id.bt_2);
            bt_3=findViewById(R.id.bt_3);
            bt_plus=findViewById(R.id.bt_plus);

            bt_0=findViewById(R.id.bt_0);
            bt_dot=findViewById(R.id.bt_dot);
            bt_backspace=findViewById(R.id.bt_backspace);
            bt_equal=findViewById(R.id.bt_equal);


            txt_input.setTypeface(mTypeface);
            txt_answer.setTypeface(mTypeface);

            MiscUtils.hideKeyboardForTextInput(txt_input);

            bt_camera.setOnClickListener(this);
            bt_c.setOnClickListener(this);
            bt_left.setOnClickListener(this);
            bt_right.setOnClickListener(this);
            bt_divide.setOnClickListener(this);
            bt_7.setOnClickListener(this);
            bt_8.setOnClickListener(this);
            bt_9.setOnClickListener(this);
            bt_multi.setOnClickListener(this);

            bt_4.setOnClickListener(this);
            bt_5.setOnClickListener(this);
            bt_6.setOnClickListener(this);
            bt_minus.setOnClickListener(this);

            bt_1.setOnClickListener(this);
            bt_2.setOnClickListener(this);
            bt_3.setOnClickListener(this);
            bt_plus.setOnClickListener(this);

            bt_0.setOnClickListener(this);
            bt_dot.setOnClickListener(this);
            bt_backspace.setOnClickListener(this);
            bt_equal.setOnClickListener(this);

            bt_c.setTypeface(mTypeface);
            bt_left.setTypeface(mTypeface);
            bt_right.setTypeface(mTypeface);
            bt_divide.setTypeface(mTypeface);
            bt_7.setTypeface(mTypeface);
            bt_8.setTypeface(mTypeface);
            bt_9.setTypeface(mTypeface);
            bt_multi.setTypeface(mTypeface);

            bt_4.setTypeface(mTypeface);
            bt_5.setTypeface(mTypeface);
            bt_6.setTypeface(mTypeface);
            bt_minus.setTypeface(mTypeface);

            bt_1.setTypeface(mTypeface);
            bt_2.setTypeface(mTypeface);
            bt_3.setTypeface(mTypeface);
            bt_plus.setTypeface(mTypeface);

            bt_0.setTypeface(mTypeface);
            bt_dot.setTypeface(mTypeface);
            bt_backspace.setTypeface(mTypeface);
            bt_equal.setTypeface(mTypeface);

            // When the home screen supplies an equation, it is loaded and the cursor is put at its
            // end before the equals handler runs. onClick reads the selection, so the order
            // matters, and the answer appears without a key press.
            if( HomeActivity.IsCamera ){
                txt_input.setText(HomeActivity.str_equation);
                txt_input.setSelection(txt_input.getText().length());

                onClick(findViewById(R.id.bt_equal));
            }

            // Disabling focus means the user can't type into the field, so the text changes only
            // through the keypad, camera and OCR handlers.
            txt_input.setFocusable(false);

        }catch (Exception e){
            e.toString();
        }
    }

    @Override
    public void onClick(View v) {
        //If Button click animate
        v.startAnimation(push_animation);

        // Captured before the switch because each insert below calls setText, which resets the
        // selection, so the old position must be kept to place the cursor afterwards.
        int CurrentPosition=txt_input.getSelectionStart();
        // How far the cursor moves: one place after an inserted character.
        int CursorShift=1;

        switch (v.getId()) {

            case R.id.bt_camera:
                // Change image name with current time
                CroperinoConfig.sImageName = String.valueOf(Calendar.getInstance().getTimeInMillis());
                // A millisecond timestamp gives each capture a different image name, so a new
                // photo does not reuse the last one's name.
                Croperino.prepareCamera(this);
                break;

            case R.id.bt_c:
                txt_input.setText("");
                txt_answer.setText("");
                break;

            case R.id.bt_left:

                // Each digit and operator case follows this same pattern: insert one character
                // into the Editable at the saved position, then set it back as the text. The
                // shared setSelection at the end then moves the cursor past the new character.
                txt_input.setText(txt_input.getText().insert(CurrentPosition, "("));

                break;

            case R.id.bt_right:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, ")"));

                break;

            case R.id.bt_divide:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "/"));

                break;

            case R.id.bt_7:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "7"));

                break;

            case R.id.bt_8:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "8"));

                break;

            case R.id.bt_9:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "9"));

                break;

            case R.id.bt_multi:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "*"));

                break;

            case R.id.bt_4:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "4"));

                break;

            case R.id.bt_5:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "5"));

                break;

            case R.id.bt_6:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "6"));

                break;

            case R.id.bt_minus:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "-"));

                break;

            case R.id.bt_1:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "1"));

                break;

            case R.id.bt_2:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "2"));

                break;

            case R.id.bt_3:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "3"));

                break;

            case R.id.bt_plus:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "+"));

                break;

            case R.id.bt_0:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "0"));

                break;

            case R.id.bt_dot:

                txt_input.setText(txt_input.getText().insert(CurrentPosition, "."));

                break;

            case R.id.bt_backspace:

                // An empty field is left as is; the cursor still gets the default shift of 1,
                // which the final catch turns into position 0.
                if( txt_input.getText().length()>0) {

                    StringBuilder selection = new StringBuilder(txt_input.getText());
                    try {
                        // Removes the character just before the cursor, so "152" with the cursor
                        // at 2 becomes "12" with the cursor at 1. With the cursor at 0 the start
                        // index is -1 and replace throws, so the catch removes the last character
                        // instead. In that case the cursor moves forward by 1, so "12" becomes "1"
                        // with the cursor at 1.
                        selection = selection.replace(txt_input.getSelectionStart() - 1, txt_input.getSelectionStart(), "");
                        txt_input.setText(selection.toString());
                        CursorShift=-1;

                    }catch (IndexOutOfBoundsException ex){
                        txt_input.setText( txt_input.getText().subSequence(0, txt_input.getText().length() - 1) );
                    }
                }

                break;

            case R.id.bt_equal:

                // Equals never changes the text, so the cursor stays where it was.
                CursorShift=0;
                String equation=txt_input.getText().toString();
                // Fewer than three characters counts as invalid: "12" is rejected with a toast,
                // while "1+2" goes on to the trailing-character check.
                if(equation != null && equation.length()>2) {

                    // A trailing operator or dot such as "3+" or "4." is rejected before parsing,
                    // since the expression would be incomplete.
                    String last_char = equation.substring(equation.length() - 1);
                    if (last_char.equalsIgnoreCase("-") || last_char.equalsIgnoreCase("+") || last_char.equalsIgnoreCase("/")
                            || last_char.equalsIgnoreCase("*") || last_char.equalsIgnoreCase(".")) {

                        Toast.makeText(getApplicationContext(), "Please input valid equation...", Toast.LENGTH_SHORT).show();

                    } else {

                        // mXparser returns NaN for an expression it cannot parse, and the result
                        // is shown through double-to-string concatenation, so "(2+3)*4" shows
                        // "20.0".
                        Expression e = new Expression(equation);
                        double result = e.calculate();

                        txt_answer.setText("" + result);
                    }
                }else{

                    Toast.makeText(getApplicationContext(), "Please input valid equation...", Toast.LENGTH_SHORT).show();

                }


                break;

            default:
                break;
        }
        // This puts the cursor just after one inserted character; for example "12" with the cursor
        // at 1 plus "5" gives "152" with the cursor at 2. Backspace moves it back one place and
        // equals leaves it. When that index is past the end, as after C clears the text, the
        // cursor goes to the end.
        try {
            txt_input.setSelection(CurrentPosition + CursorShift);
        }catch (IndexOutOfBoundsException e){
            txt_input.setSelection( txt_input.getText().length());
        }
    }

    /**
     * The loading dialog is created here and handed to the listener, which dismisses it once
     * OCRTask reports a result.
     */
    public void scanImage(final String imgPath) {

        OCRTask ocrTask = new OCRTask(new OCRResultListener(MiscUtils.showLoadingIndicator(CalculatorActivity.this, "Scanning image...")), imgPath,CalculatorActivity.this);
        ocrTask.execute();

    }

    /**
     * Inner class, so the result handler can write into txt_input and call this activity's onClick
     * directly.
     */
    class OCRResultListener implements IOCRTaskListener{

        final ProgressDialog dialog;
        OCRResultListener(ProgressDialog dialog){
            this.dialog=dialog;
        }

        @Override
        public void onResult(String result) {
            System.out.println("show result: " + result);
            try {
                dialog.dismiss();
                // Maps OCR multiplication and division glyphs to the operators mXparser expects,
                // so "3x4" becomes "3*4" and "8÷2" becomes "8/2". None of these characters are
                // regex metacharacters, so replaceAll matches them literally.
                result=result.replaceAll("X","*");
                result=result.replaceAll("x","*");
                result=result.replaceAll("÷","/");
                txt_input.setText(result);
                // The cursor goes to the end before the equals handler runs, matching the camera
                // preload in onCreate, so the result is validated and evaluated at once.
                txt_input.setSelection( txt_input.getText().length());
                onClick(findViewById(R.id.bt_equal));
            }catch (Exception e){
                e.toString();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 3 are handled; any other code, or a result other than
        // RESULT_OK, is ignored.
        switch (requestCode) {
            case 1:

                // After request 1 succeeds, the temp file is passed on for cropping.
                if(resultCode == RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(),this, true, 0, 0, 0, 0);
                }

                break;

            case 3:
                if (resultCode == RESULT_OK) {

                    // After cropping, the same temp file is turned into a file Uri, resolved to a
                    // path and passed to OCR.
                    Uri mImageCaptureUri = Uri.fromFile(CroperinoFileUtil.getmFileTemp());
                    String realPath = CroperinoFileUtil.getPath(getApplicationContext(), mImageCaptureUri);
                    scanImage(realPath);

                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume, so flags changed elsewhere, such as consent or ad removal,
        // take effect when this screen comes back.
        AdMobConsent();
    }

    /**
     * Decision order: with REMOVE_ADS set, or no network, the ad area is hidden. An EEA user
     * without stored consent goes through the consent process instead of loading ads. Everyone
     * else gets LoadAd.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (RimanClass.isOnline(CalculatorActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        RimanClass.DoConsentProcess(CalculatorActivity.this,calculator_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // The "npa" extra is attached only when the non-personalised flag is set, and then to
            // both the banner and the interstitial requests.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            //Admob Banner
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            //Admob Interstitial
            admob_interstitial = new InterstitialAd(CalculatorActivity.this);
            admob_interstitial.setAdUnitId(RimanHelper.admob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes the activity, so an ad shown from onBackPressed
            // still ends in leaving the screen.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdLoaded() {
                }

                // A failed load leaves isLoaded false, so a later back press skips the ad and
                // finishes directly.
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With ads removed, back finishes at once; otherwise it tries the interstitial first.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // The interstitial is null when LoadAd never ran, for example offline or before EEA
        // consent, or when it threw before creating it. In that case, or while the ad is still
        // unloaded, the screen closes at once so back never waits on an ad.
        if(admob_interstitial!=null) {

            //Showing admob ads
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }

        }else{
            BackScreen();
        }
    }

    /**
     * The single exit point, shared by back press and the interstitial's close callback.
     */
    private void BackScreen() {
        finish();
    }
}
