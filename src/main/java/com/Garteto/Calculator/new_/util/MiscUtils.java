/*
 * Static helpers for Android views and bitmaps: reading a static int field by reflection, sizing
 * and styling a TextView's text, keeping the soft keyboard away from an EditText, showing a
 * spinner dialog, opening a URI, and a set of image filters. Each filter method reads the bitmap's
 * pixels into an int array with AndroidUtils, runs one jhlabs filter over that array, and builds a
 * new ARGB_8888 bitmap of the same size from the result. Font fitting uses a one-shot layout
 * listener, so the size is set only once the view has a measured height.
 */
package com.Garteto.Calculator.new_.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.jabistudio.androidjhlabs.filter.DespeckleFilter;
import com.jabistudio.androidjhlabs.filter.GainFilter;
import com.jabistudio.androidjhlabs.filter.MedianFilter;
import com.jabistudio.androidjhlabs.filter.ReduceNoiseFilter;
import com.jabistudio.androidjhlabs.filter.RescaleFilter;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.UnsharpFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

import java.lang.reflect.Field;

public class MiscUtils
{
    /**
     * Public and not final, so a change made by any caller is seen by every other user of this
     * class.
     */
    public static int maxDigit = 15;
    /**
     * Boxed Double holding one billion (1e9).
     */
    public static final Double scientificNotationLimit = 1000000000.0D;

    // Looks up a static int field (e.g. a resource id) by name; -1 if it cannot be read.
    public static int getResourceId(String fieldName, Class<?> resourceClass)
    {
        int resourceId;
        try
        {
            Field field = resourceClass.getDeclaredField(fieldName);
            // A static field needs no instance. A missing, non-static or non-int field throws and
            // ends up as -1.
            resourceId = field.getInt(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resourceId = -1;
        }
        return resourceId;
    }

    public static void fitFontSizeToView(Context context, TextView textView, float relativeScale)
    {
        // The listener is needed because getHeight() returns 0 before the view has been laid out;
        // the size is applied on the next layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new FontSizeLayoutListener(textView, context, relativeScale));
    }

    public static void hideKeyboardForTextInput(EditText editText)
    {
        // setTextIsSelectable exists from Honeycomb. TYPE_CLASS_TEXT keeps a text class, while
        // older versions get TYPE_NULL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            editText.setTextIsSelectable(true);
        }
        else
        {
            editText.setRawInputType(InputType.TYPE_NULL);
            editText.setFocusable(true);
        }
    }

    public static void setTextFontStyle(Context context, String fontName, TextView textView)
    {
        try
        {
            // The font is looked up under the assets "fonts/" folder. A missing or unreadable
            // asset throws and falls back to font_1.otf; if that asset also fails, the exception
            // is not caught.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+fontName);
           textView.setTypeface(typeface);
        }
        catch (Exception e)
        {
            Typeface fallbackTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_1.otf");
            textView.setTypeface(fallbackTypeface);
        }
    }

    public static ProgressDialog showLoadingIndicator(Context context, String message)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Back presses and outside touches cannot close it, so the caller must keep the returned
        // dialog and dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        return progressDialog;
    }

    public static Bitmap toGrayscale(Bitmap bitmap)
    {
        // The output is a new bitmap of the same size, drawn through a colour matrix with
        // saturation 0. That maps each pixel's RGB to a single gray value and leaves alpha as it
        // is.
        Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscaleBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0F);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return grayscaleBitmap;
    }

    public static Bitmap toMedianFiltered(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        MedianFilter medianFilter = new MedianFilter();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        medianFilter.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each call runs one pass and recurses with passes - 1. Passes of 3 gives three despeckle
     * runs, while passes of 1, 0 or any negative value gives exactly one.
     */
    public static Bitmap toDespeckeled(Bitmap bitmap, int passes)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int remainingPasses = passes - 1;
        DespeckleFilter despeckleFilter = new DespeckleFilter();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        despeckleFilter.filter(pixels, width, height);
        Bitmap filteredBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (remainingPasses < 1)
            return filteredBitmap;
        // apply the remaining passes to the already filtered bitmap
        Bitmap resultBitmap = toDespeckeled(filteredBitmap, remainingPasses);
        // Only the intermediate bitmap made by this call is recycled, after the recursive call has
        // finished reading it; the bitmap passed in by the caller is never recycled here.
        filteredBitmap.recycle();
        return resultBitmap;
    }

    public static Bitmap toSmartBlurred(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        SmartBlurFilter smartBlurFilter = new SmartBlurFilter();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        smartBlurFilter.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toUnsharpedFiltered(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        UnsharpFilter unsharpFilter = new UnsharpFilter();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        unsharpFilter.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toRescaleFilter(Bitmap bitmap, float scale)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        RescaleFilter rescaleFilter = new RescaleFilter();
        // The scale must be set before filter() runs, because the filter reads it while processing
        // the pixel array.
        rescaleFilter.setScale(scale);
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        rescaleFilter.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toGainFiltered(Bitmap bitmap, float bias)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        GainFilter gainFilter = new GainFilter();
        // As with the rescale filter, the bias is applied to the filter object before the pixels
        // are processed.
        gainFilter.setBias(bias);
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        gainFilter.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toReduceNoiseFiltered(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ReduceNoiseFilter reduceNoiseFilter = new ReduceNoiseFilter();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        reduceNoiseFilter.filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static void RedirectToUrl(Context context, String url)
    {
        // ACTION_VIEW lets the system pick an app for the parsed URI. If no installed activity can
        // handle it, startActivity throws ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Holds the view, the context used for display density, and the fraction of the view height to
     * use as text size.
     */
    static class FontSizeLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener
    {
        final TextView textView;
        final Context context;
        final float relativeScale;
        FontSizeLayoutListener(TextView textView, Context context, float relativeScale)
        {
            this.textView = textView;
            this.context = context;
            this.relativeScale = relativeScale;
        }

        @Override
        public void onGlobalLayout()
        {
            // Removed first so that the layout triggered by setTextSize does not call this
            // listener again and resize repeatedly.
            this.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            int height = this.textView.getHeight();
            float density = this.context.getResources().getDisplayMetrics().density;
            // The int height is divided by the float density, so this is float division giving the
            // height in dp. With a height of 120 px, density 2.0 and relativeScale 0.5, the result
            // is 60 dp * 0.5 = 30. setTextSize(float) treats 30 as sp, which matches dp only at
            // the default font scale.
            this.textView.setTextSize(height / density * this.relativeScale);
        }
    }
}
