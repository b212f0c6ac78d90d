/*
 * Both loaders start a Glide request bound to the given context. The circle variant asks for a
 * Bitmap, centre-crops it to the view, and then installs a circular drawable itself instead of
 * letting Glide set the image.
 */
package com.lz.localgamecysst.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads images from URLs into ImageViews with Glide.
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the image cropped to a circle (e.g. an avatar).
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        // asBitmap is needed because setResource receives a Bitmap to build the drawable from.
        // centerCrop fills the view's bounds before the rounding.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // view is the ImageView held by the target, and it supplies the resources for
                // density.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                circle.setCircular(true);
                view.setImageDrawable(circle);
            }
        });
    }
}
