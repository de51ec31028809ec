package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/** Replacement: the real JH Labs GainFilter on a pixel array, the result written back into it. */
public class GainFilter extends com.jhlabs.image.GainFilter {
    public void filter(int[] pixels, int width, int height) {
        AndroidUtils.filter(this, pixels, width, height);
    }
}
