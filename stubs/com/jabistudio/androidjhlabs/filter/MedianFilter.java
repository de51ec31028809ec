package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/** Replacement: the real JH Labs MedianFilter on a pixel array, the result written back into it. */
public class MedianFilter extends com.jhlabs.image.MedianFilter {
    public void filter(int[] pixels, int width, int height) {
        AndroidUtils.filter(this, pixels, width, height);
    }
}
