package com.mikelau.croperino;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for Croperino: it hands the photo to the device's camera (request 1) and crop (request 3)
 * screens, both of which write it to the temp file.
 */
public class Croperino {

    public static void prepareCamera(Activity ctx) {
        CroperinoFileUtil.mFileTemp = new File(ctx.getExternalFilesDir(null), CroperinoConfig.sImageName + ".jpg");
        Uri output = Uri.fromFile(CroperinoFileUtil.mFileTemp);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The camera gets write access to the output itself
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ctx.startActivityForResult(intent, 1);
    }

    public static void runCropImage(File file, Activity ctx, boolean isScalable, int aspectX, int aspectY, int color, int bgColor) {
        // Ignores color and bgColor and opens the device's crop action, whereas Croperino opens
        // its own crop screen.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("scale", isScalable);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        ctx.startActivityForResult(intent, 3);
    }
}
