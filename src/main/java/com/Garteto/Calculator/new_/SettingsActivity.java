/*
 * Shows one switch bound to the FastSave flag SHOW_NON_PERSONALIZE_ADS with inverted sense:
 * checked means personalised, which is stored as false.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Settings screen: "Personalised ads" off saves SHOW_NON_PERSONALIZE_ADS, which both screens' ads read.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Switch personalised = findViewById(R.id.switch_personalised_ads);
        // The initial state is set before the listener is attached, so setting it does not write a
        // value back.
        personalised.setChecked(!FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        personalised.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes at once; there is no separate save step, and unchecked stores
                // true.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", !isChecked);
            }
        });
    }
}
