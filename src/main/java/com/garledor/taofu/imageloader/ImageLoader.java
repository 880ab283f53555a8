/*
 * Static helpers that start Glide loads into an ImageView from a URL or a resource id, optionally
 * with a placeholder and error drawable, a circle crop, or rounded corners through
 * RoundedCornersTransformation. Each method builds a RequestOptions and hands it to
 * Glide.with(context).load(...).into(imageView). Glide fetches asynchronously, so every method
 * returns before the image appears. Only the first four overloads catch exceptions, and they drop
 * them silently; the three-argument circle load and every rounded load let exceptions reach the
 * caller.
 */
package com.garledor.taofu.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garledor.taofu.util.ToolUnitUtil;

public class ImageLoader {
    /**
     * Clears the old drawable and background first, so a reused view never shows the previous
     * image or color while def is displayed; def also replaces the image when the load fails. The
     * color is applied only after the load has started. A string that Color.parseColor rejects
     * therefore throws into the empty catch without stopping the load, and the background stays
     * cleared.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int def, String color) {
        try {
            imageView.setImageDrawable(null);
            imageView.setBackground(null);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(def)
                    .error(def);

            Glide.with(context).load(url).apply(requestOptions).into(imageView);
            // A null or empty color leaves no background behind the image.
            if (!TextUtils.isEmpty(color)) {
                imageView.setBackgroundColor(Color.parseColor(color));
            } else {
                imageView.setBackground(null);
            }
        } catch (Exception e) {
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImage(Context context, ImageView imageView, int resId) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Exception e) {
        }
    }
    /**
     * DiskCacheStrategy.ALL keeps both the fetched data and the cropped result on disk, so a
     * repeat load of the same url can be served from the cached cropped image.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int def) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(def)
                    .error(def)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        RequestOptions requestOptions = new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * size goes through ToolUnitUtil.dipToPx before it becomes the corner radius given to
     * RoundedCornersTransformation, with 0 as its second argument. The other loadRoundImage
     * overloads differ only in their source (url or resId), in a cornerType choosing which corners
     * are rounded, or in a def placeholder.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int size) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(ToolUnitUtil.dipToPx(size), 0))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
    public static void loadRoundImage(Context context, ImageView imageView, int resId, int size) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(ToolUnitUtil.dipToPx(size), 0))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(resId).apply(requestOptions).into(imageView);
    }


    public static void loadRoundImage(Context context, ImageView imageView, String url, int size, RoundedCornersTransformation.CornerType cornerType) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(ToolUnitUtil.dipToPx(size), 0,cornerType))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
    public static void loadRoundImage(Context context, ImageView imageView, int resId, int size, RoundedCornersTransformation.CornerType cornerType) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(ToolUnitUtil.dipToPx(size), 0,cornerType))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(resId).apply(requestOptions).into(imageView);
    }
    /**
     * def comes before size here, and swapping two int arguments still compiles, so callers must
     * keep this order.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int def, int size) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(def)
                .error(def)
                .transform(new RoundedCornersTransformation(ToolUnitUtil.dipToPx(size), 0))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
}
