package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/** Replacement: the real JH Labs ReduceNoiseFilter on a pixel array, the result written back into it. */
public class ReduceNoiseFilter extends com.jhlabs.image.ReduceNoiseFilter {
    public void filter(int[] pixels, int width, int height) {
        AndroidUtils.filter(this, pixels, width, height);
    }
}
