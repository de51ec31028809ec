package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.bytedeco.javacpp.BytePointer;

import java.nio.charset.StandardCharsets;

/**
 * Replacement for tess-two's TessBaseAPI, handing on to Tesseract through org.bytedeco:tesseract.
 */
public class TessBaseAPI {
    private final org.bytedeco.tesseract.TessBaseAPI api = new org.bytedeco.tesseract.TessBaseAPI();

    // datapath is the folder that holds tessdata/
    public boolean init(String datapath, String language) {
        // Only returns false when Tesseract fails to start, whereas tess-two's init throws
        // IllegalArgumentException when datapath is null or has no tessdata folder.
        return api.Init(datapath + "/tessdata", language) == 0;
    }

    // Tesseract gets the picture as 8-bit gray
    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        api.SetImage(gray, width, height, 1, width);
    }

    public String getUTF8Text() {
        BytePointer text = api.GetUTF8Text();
        if (text == null) return null;
        String result = text.getString(StandardCharsets.UTF_8);
        text.deallocate();
        return result;
    }

    public void end() {
        api.End();
    }
}
