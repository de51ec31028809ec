package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/** Replacement: the real JH Labs RescaleFilter on a pixel array, the result written back into it. */
public class RescaleFilter extends com.jhlabs.image.RescaleFilter {
    public void filter(int[] pixels, int width, int height) {
        AndroidUtils.filter(this, pixels, width, height);
    }
}
