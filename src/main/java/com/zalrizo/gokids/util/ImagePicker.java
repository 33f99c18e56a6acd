/*
 * Runs an image flow through the Crop library. pickImage starts a pick, and its activity result
 * goes to beginCrop, which starts a square crop into the cache folder. The crop's result then goes
 * to getImageCropped to get a bitmap, and getImageFile saves that bitmap as a PNG file. Each step
 * depends on the activity result of the one before it.
 */
package com.zalrizo.gokids.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image (Crop.REQUEST_PICK), crops it square (Crop.REQUEST_CROP) and hands back the bitmap and a file.
 */
public class ImagePicker {

    public enum ResizeType {
        FIXED_SIZE
    }

    public static void pickImage(Activity activity) {
        Crop.pickImage(activity);
    }

    public static void beginCrop(Activity activity, int resultCode, Intent data) {
        // A fixed file name, so each crop overwrites the previous one.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped.png"));
        Crop.of(data.getData(), destination).asSquare().start(activity);
    }

    /**
     * The cropped bitmap, scaled to size x size; null when the crop did not succeed.
     */
    public static Bitmap getImageCropped(Context context, int resultCode, Intent data, ResizeType resizeType, int size) {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled crop returns null without logging; only a crop error is logged.
            if (resultCode == Crop.RESULT_ERROR) {
                Log.e("ImagePicker", "crop failed", Crop.getError(data));
            }
            return null;
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(Crop.getOutput(data))) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null && resizeType == ResizeType.FIXED_SIZE) {
                // The crop is square, so scaling to size x size keeps its shape; for example, size
                // 200 turns any crop into 200 x 200.
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG into the app's files folder.
     */
    public static File getImageFile(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A failed write is only printed, and the File is returned either way.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
