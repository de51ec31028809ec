/*
 * Carries a code and a message from IabHelper to its listeners. Success means exactly code 0, so
 * the helper's negative codes and any non-zero service code all count as failures.
 */
package com.Garteto.Calculator.new_.inapp;

/**
 * The outcome of a billing call: a billing response code (0 is success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
