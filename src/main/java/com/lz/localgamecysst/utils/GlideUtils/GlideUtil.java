package com.lz.localgamecysst.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images from URLs into ImageViews with Glide.
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (IllegalArgumentException e) {
            // Glide refuses to start a load for a destroyed activity.
            e.printStackTrace();
        }
    }

    /**
     * Loads the image cropped to a circle (e.g. an avatar).
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        try {
            Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the centre square of a bitmap to a circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float radius = size / 2f;
            new Canvas(result).drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "com.lz.localgamecysst.utils.GlideUtils.GlideUtil.CircleTransform";
        }
    }
}
