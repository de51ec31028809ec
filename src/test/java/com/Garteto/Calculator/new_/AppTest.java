/*
 * Robolectric tests of navigation from home, the calculator keypad, the settings switch and font
 * loading. Keys edit the input at its cursor, and = writes the result to the answer view as a
 * double. Static flags are reset before each test.
 */
package com.Garteto.Calculator.new_;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.Garteto.Calculator.new_.util.MiscUtils;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void reset() {
        HomeActivity.IsCamera = false;
        RimanHelper.is_ad_closed = false;
    }

    /**
     * Clicks a control and returns the intent it started, or null if it started none.
     */
    private static Intent opened(Activity activity, int controlId) {
        activity.findViewById(controlId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static CalculatorActivity calculator() {
        return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    private static void press(Activity activity, int... keys) {
        for (int key : keys) activity.findViewById(key).performClick();
    }

    @Test
    public void homeCalculatorControlOpensCalculator() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(CalculatorActivity.class.getName(), opened(home, R.id.bt_cal).getComponent().getClassName());
    }

    @Test
    public void keysEvaluateAndEditAtTheCursor() {
        CalculatorActivity calc = calculator();
        EditText input = calc.findViewById(R.id.txt_input);
        TextView answer = calc.findViewById(R.id.txt_answer);
        // 3+4 evaluates to 7.0, so the answer is shown as a double even for a whole number.
        press(calc, R.id.bt_3, R.id.bt_plus, R.id.bt_4, R.id.bt_equal);
        assertEquals("3+4", input.getText().toString());
        assertEquals("7.0", answer.getText().toString());

        // With the cursor after the 3, the bracket key inserts ( there and moves the cursor past
        // it, from 1 to 2.
        input.setSelection(1);
        press(calc, R.id.bt_left);
        assertEquals("3(+4", input.getText().toString());
        assertEquals(2, input.getSelectionStart());

        // Position 3 is after the +, so backspace removes the +, giving 3(4 and moving the cursor
        // back to 2.
        input.setSelection(3);
        press(calc, R.id.bt_backspace);
        assertEquals("3(4", input.getText().toString());
        assertEquals(2, input.getSelectionStart());
        // 3(4 does not evaluate, and = must leave the cursor where it was.
        press(calc, R.id.bt_equal);
        assertEquals(2, input.getSelectionStart());

        // C empties both the input and the answer.
        press(calc, R.id.bt_c);
        assertEquals("", input.getText().toString());
        assertEquals("", answer.getText().toString());
    }

    @Test
    public void incompleteEquationOnlyShowsToast() {
        CalculatorActivity calc = calculator();
        // 3+ ends in an operator, so the answer view stays empty and a toast asks for a valid
        // equation.
        press(calc, R.id.bt_3, R.id.bt_plus, R.id.bt_equal);
        assertEquals("", ((TextView) calc.findViewById(R.id.txt_answer)).getText().toString());
        assertEquals("Please input valid equation...", ShadowToast.getTextOfLatestToast());

        // Appending 4 and a dot gives an input that ends in a dot, which is rejected the same way.
        press(calc, R.id.bt_4, R.id.bt_dot, R.id.bt_equal);
        assertEquals("", ((TextView) calc.findViewById(R.id.txt_answer)).getText().toString());
    }

    @Test
    public void settingsSwitchSavesNonPersonalisedAds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent settings = opened(home, R.id.img_settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        Switch personalised = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get()
                .findViewById(R.id.switch_personalised_ads);
        // The switch starts checked because no non-personalised flag has been saved.
        assertTrue(personalised.isChecked());
        // Unchecking saves true, and checking again saves false.
        personalised.performClick();
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        personalised.performClick();
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void missingFontFallsBackToFont1() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // A font missing from the assets falls back to fonts/font_1.otf instead of failing.
        MiscUtils.setTextFontStyle(RuntimeEnvironment.getApplication(), "missing.ttf", view);
        assertEquals("fonts/font_1.otf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }
}
