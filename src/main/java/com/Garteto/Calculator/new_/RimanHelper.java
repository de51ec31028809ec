/*
 * Mutable static fields shared by the screens; they live only as long as the process, so
 * is_ad_closed starts as false again after a restart.
 */
package com.Garteto.Calculator.new_;

/**
 * Static values that the screens read.
 */
public class RimanHelper {

    public static String admob_interstitial_id = "YOUR_ADMOB_INTERSTITIAL_ID";

    // Asset path of the home screen's font
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";

    public static String remove_ads_sku = "remove_ads";

    // Set when the exit screen or dialog was shown, so the next resume asks for permissions
    public static boolean is_ad_closed = false;
}
