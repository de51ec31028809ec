package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the banner ad view: a plain view that keeps the request it was given. */
public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Only stores the request, whereas the SDK's AdView fetches a banner and shows it.
        request = adRequest;
    }

    // The request of the last loadAd, or null
    public AdRequest getAdRequest() {
        return request;
    }
}
