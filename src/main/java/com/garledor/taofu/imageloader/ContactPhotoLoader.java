package com.garledor.taofu.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ContactPhotoLoader {
    public ContactPhotoLoader(Context context, int defaultResId) {
    }

    public void loadPhoto(ImageView view, long photoId) {
    }

    public Bitmap getCachedPhoto(long photoId) {
        return null;
    }

    public void reset() {
    }
}
