/*
 * Loads contact photos by the row id of a ContactsContract Photo data row and shows them in an
 * ImageView, keeping decoded bitmaps in a map keyed by that id. Each loadPhoto first checks the
 * map; on a miss it queries the contacts provider and decodes the stored bytes on the caller's
 * thread. When no bitmap is found the default resource is shown; reset empties the map.
 */
package com.garledor.taofu.imageloader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 photo id 读取联系人头像（ContactsContract 的 Photo 数据行），带内存缓存；没有头像时显示默认图
 */
public class ContactPhotoLoader {
    private Context context;
    private int defaultResId;
    private Map<Long, Bitmap> cache = new ConcurrentHashMap<>();

    public ContactPhotoLoader(Context context, int defaultResId) {
        this.context = context;
        this.defaultResId = defaultResId;
    }

    public void loadPhoto(ImageView view, long photoId) {
        Bitmap bitmap = getCachedPhoto(photoId);
        // An id of 0 skips the query and goes straight to the default image.
        if (bitmap == null && photoId != 0) {
            // Selects the single Data row whose _ID equals photoId and reads only its PHOTO blob.
            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                    ContactsContract.Data._ID + "=?", new String[]{String.valueOf(photoId)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getBlob(0) != null) {
                    bitmap = BitmapFactory.decodeByteArray(cursor.getBlob(0), 0, cursor.getBlob(0).length);
                }
                cursor.close();
            }
            // Only decoded bitmaps are cached, so a row with no photo is queried again on every
            // load.
            if (bitmap != null) {
                cache.put(photoId, bitmap);
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(defaultResId);
        }
    }

    public Bitmap getCachedPhoto(long photoId) {
        return cache.get(photoId);
    }

    public void reset() {
        cache.clear();
    }
}
