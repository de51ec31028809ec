package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/**
 * Replacement for the Android port of the JH Labs filters: pixel arrays are handed on to the real
 * JH Labs filters (com.jhlabs.image).
 */
public class AndroidUtils {

    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    // Runs the filter on ARGB pixels and writes its result back into the same array.
    public static void filter(BufferedImageOp op, int[] pixels, int width, int height) {
        BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, width, height, pixels, 0, width);
        op.filter(src, null).getRGB(0, 0, width, height, pixels, 0, width);
    }
}
