/*
 * Holds the raw purchase data string and its signature as received; nothing here parses or checks
 * them.
 */
package com.Garteto.Calculator.new_.inapp;

/**
 * A bought item, as the purchase screen returns it: its purchase data and their signature.
 */
public class Purchase {
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }
}
