/*
 * Keeps one process-wide, in-memory list of the device's contacts, read from the Android contacts
 * provider, and lets screens read, add, edit and delete contacts while that list stays in step.
 * getPhone registers a listener and then either replays the cached list or rescans the provider on
 * a worker thread. During a rescan it pushes a partial snapshot after every 30 contacts and a
 * complete one at the end; isSuccess decides whether the cache is reused. addContact, editContact,
 * editContactAndAddMissing and delContact write to the provider and then patch phoneDtos.
 * getContact and getContactName search that same list by exact number, and getData1 and getPhoto
 * are the per-contact queries that loading and editing share.
 */
package com.garledor.taofu.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.adapter.sort.PinyinUtils;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.util.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneUtil {

    /**
     * Listeners receive phoneDtos itself, not a copy, so the list can keep changing after
     * delivery. isComplete is false only for the batches sent during a scan. It is true for the
     * final delivery, for a cache replay and for each failure path.
     */
    public interface CallBack {
        void onData(List<ContactBean> contacts, boolean isComplete);
    }

    /**
     * Set to true only after a scan reaches its end without an exception. Together with a
     * non-empty list, it makes getPhone replay the cache instead of rescanning. setSuccess(false)
     * forces the next getPhone to read the provider again.
     */
    boolean isSuccess = false;
    /**
     * Synchronized because the worker thread appends while other threads call into the list.
     * Readers that loop over it, such as getContact, first copy it into a plain ArrayList. A
     * rescan clears it, so a listener holding this reference sees it empty and then refill.
     */
    List<ContactBean> phoneDtos = Collections.synchronizedList(new ArrayList<ContactBean>());
    /**
     * A listener stays here until removeCall. Every broadcast in getPhone walks the whole list, so
     * each call reaches all registered listeners, not only the one that asked.
     */
    List<CallBack> callBacks = new ArrayList<CallBack>();

    private Context context;
    private static PhoneUtil util;

    /**
     * Created lazily with the application context from AppEnvirment.getApplication(), so the
     * Context held here is never an activity. Later calls return the same object and its cache.
     */
    public static PhoneUtil getInstance() {
        if (util == null) {
            util = new PhoneUtil(AppEnvirment.getApplication());
        }
        return util;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    private PhoneUtil(Context context) {
        this.context = context;
    }

    /**
     * A listener that is not removed keeps receiving every later broadcast, including the ones
     * started by other callers.
     */
    public void removeCall(CallBack callBack) {
        this.callBacks.remove(callBack);
    }

    /**
     * Registers the listener first, so a scan already running also reaches it. It then picks a
     * path: if the list is non-empty and isSuccess is set, one complete broadcast is posted.
     * Otherwise a full rescan is scheduled. A successful scan that found no named contacts leaves
     * the list empty, so every later call rescans.
     */
    public void getPhone(final CallBack callBack) {
        try {
            // contains uses equals, so passing the same listener twice registers it once and it
            // gets one call per broadcast.
            if (!callBacks.contains(callBack)) {
                callBacks.add(callBack);
            }

            // Example: after a scan that stored 120 contacts, isSuccess is true and size is 120,
            // so no provider query runs and only the replay below is posted.
            if (phoneDtos.size() > 0 && isSuccess) {
                ThreadPoolManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null entries are skipped. The loop reads callBacks.size() on each pass,
                        // so it covers whatever the list holds when the posted runnable runs.
                        for(int i= 0;i<callBacks.size();i++){
                            if(callBacks.get(i)!=null) {
                                callBacks.get(i).onData(phoneDtos, true);
                            }
                        }
                    }
                });
            } else {
                // The scan runs off the calling thread through ThreadPoolManager.runSubThread.
                // Each broadcast is handed back through runOnUiThread.
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int num = 0;
                            // Cleared before reading, so a rescan rebuilds the list from nothing
                            // and no entries remain from a previous scan.
                            phoneDtos.clear();
                            Cursor cur = null;
                            // Both cursors are declared outside the inner try so the catch below
                            // can close whichever one is still open.
                            Cursor phones = null;
                            try {
                                ContentResolver cr = context.getContentResolver();

                                //查询联系人数据
                                cur = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID}, null, null, null);

                                // A null cursor ends the scan at once with a complete broadcast of
                                // the empty list. Returning here skips both the isSuccess
                                // assignment and the final broadcast below, so the next getPhone
                                // tries again.
                                if (cur == null) {
                                    ThreadPoolManager.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for(int i= 0;i<callBacks.size();i++){
                                                if(callBacks.get(i)!=null) {
                                                    callBacks.get(i).onData(phoneDtos, true);
                                                }
                                            }
                                        }
                                    });
                                    return;
                                }

                                // One ContactBean is built per provider contact. Rows are only
                                // counted and stored after they pass the name check.
                                while (cur.moveToNext()) {
                                    ContactBean contactsDto = new ContactBean();

                                    //获取联系人的名字
                                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    // A contact without a display name is dropped completely: it
                                    // is not stored, not counted toward a batch and cannot be
                                    // found by number.
                                    if (TextUtils.isEmpty(name)) {
                                        continue;
                                    }
                                    contactsDto.name = name;
                                    //排序用的拼音首字母，非字母为 #
                                    String letter = PinyinUtils.getFirstSpell(name).substring(0, 1).toUpperCase();
                                    // Only a single letter A to Z is kept as the section key;
                                    // anything else becomes "#". For example, a spelling that
                                    // starts with "l" gives "L", and one that starts with "3"
                                    // gives "#".
                                    contactsDto.letters = letter.matches("[A-Z]") ? letter : "#";

                                    //获取联系人的ID
                                    String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                    // The id is the key for the photo, company and note lookups
                                    // that follow. Each is its own provider query, so every
                                    // contact costs several extra queries besides its phone rows.
                                    contactsDto.contactId = contactId;

                                    //获取联系人的头像
                                    contactsDto.photo = getPhoto(cr, contactId);
                                    //获取联系人公司
                                    contactsDto.company = getData1(cr, contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                                    //获取联系人note
                                    contactsDto.note = getData1(cr, contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);

                                    //获取联系人电话
                                    List<String> nums = new ArrayList<String>();
                                    // nums, numIds and numTypes are filled in step, so index i in
                                    // each refers to the same phone row. editContact and
                                    // editContactAndAddMissing depend on numIds.get(i) being the
                                    // row _ID of num.get(i).
                                    List<String> numIds = new ArrayList<String>();
                                    List<ContactBean.NumType> numTypes = new ArrayList<ContactBean.NumType>();
                                    String hasPhone = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                                    // HAS_PHONE_NUMBER is read as a string and compared with "1".
                                    // For any other value the three lists stay empty, but the
                                    // contact is still stored.
                                    if (hasPhone.compareTo("1") == 0) {

                                        // Restricted to this contact's rows by putting contactId
                                        // into the selection text. The phones variable is reused
                                        // for every contact.
                                        phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                        ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,ContactsContract.CommonDataKinds.Phone._ID}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                                        + contactId, null, null);
                                        while (phones.moveToNext()) {
                                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                                            // Spaces are removed before storing, so "138 0013
                                            // 8000" is kept as "13800138000". Other characters,
                                            // such as dashes, are kept. Lookups by number must
                                            // therefore pass the number without spaces to match.
                                            nums.add(phoneNumber.replaceAll(" ", ""));
                                            numIds.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                                            ContactBean.NumType numType = new ContactBean.NumType();
                                            // Each number is also put into a NumType under Mobile,
                                            // whatever type the provider row carries.
                                            numType.Mobile = phoneNumber.replaceAll(" ", "");
                                            numTypes.add(numType);
                                        }
                                        // Closed for every contact, because the next contact's
                                        // query assigns a new cursor to the same variable.
                                        phones.close();
                                    }
                                    contactsDto.num = nums;
                                    contactsDto.numIds = numIds;
                                    contactsDto.numTypes = numTypes;
                                    phoneDtos.add(contactsDto);
                                    // A partial broadcast is sent after every 30 stored contacts.
                                    // Example: 75 named contacts give partial calls at 30 and 60,
                                    // then the complete call after the loop, which is the first to
                                    // include the last 15. The posted runnables read the live
                                    // list, so a partial call may already see more than 30 or 60
                                    // entries.
                                    if (++num >= 30) {
                                        num = 0;
                                        ThreadPoolManager.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for(int i= 0;i<callBacks.size();i++){
                                                    if(callBacks.get(i)!=null) {
                                                        callBacks.get(i).onData(phoneDtos, false);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                                cur.close();
                                // Only a read that went through is marked successful; when the
                                // inner query threw, the exception is printed, listeners still get
                                // the final call below, and the next getPhone reads again.
                                isSuccess = true;
                            } catch (Exception e) {
                                // Contacts gathered before the failure stay in phoneDtos. Both
                                // cursors are closed here because the exception may have left
                                // either one open.
                                e.printStackTrace();
                                if (cur != null) {
                                    cur.close();
                                }
                                if (phones != null) {
                                    phones.close();
                                }
                            }
                            // The normal end of a scan: one complete broadcast with everything
                            // that was stored. It is also reached after the inner catch, but not
                            // after the null-cursor return.
                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for(int i= 0;i<callBacks.size();i++){
                                        if(callBacks.get(i)!=null) {
                                            callBacks.get(i).onData(phoneDtos, true);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Anything thrown outside the inner try, such as during clear, still
                            // ends with a complete broadcast. Listeners waiting for isComplete are
                            // therefore not left without one.
                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for(int i= 0;i<callBacks.size();i++){
                                        if(callBacks.get(i)!=null) {
                                            callBacks.get(i).onData(phoneDtos, true);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            // If registering or scheduling throws, listeners still get a complete call with
            // whatever the list currently holds.
            ThreadPoolManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for(int i= 0;i<callBacks.size();i++){
                        if(callBacks.get(i)!=null) {
                            callBacks.get(i).onData(phoneDtos, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the data1 column of the first Data row with the given mimetype for this contact. It
     * returns null when there is no such row or the cursor is null. For Organization rows data1 is
     * the company, and for Note rows it is the note text. editContactAndAddMissing reads a null
     * result as "no row yet". The contact id is bound as an argument, while the mimetype is
     * written into the selection text.
     */
    private String getData1(ContentResolver contentResolver, String contactId, String mimetype) {
        Cursor contentCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{"data1"},
                "contact_id=? AND mimetype='" + mimetype + "'",
                new String[]{String.valueOf(contactId)}, null);
        // getCount is checked first. A cursor with rows whose first data1 is null still yields
        // null, the same as having no row.
        if (contentCursor != null && contentCursor.getCount() > 0) {
            String data1 = null;
            if (contentCursor.moveToFirst()) {
                data1 = contentCursor.getString(contentCursor.getColumnIndex("data1"));
            }
            contentCursor.close();
            return data1;
        }
        if (contentCursor != null) {
            contentCursor.close();
        }
        return null;
    }

    /**
     * 读取联系人的公司和备注，完成后在子线程调用 runnable
     */
    public void getCantactDeatail(final ContactBean contactBean, final Runnable runnable) {
        // Writes company and note straight into the given bean, so a bean that is also held in
        // phoneDtos changes in the cache too.
        ThreadPoolManager.runSubThread(new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = context.getContentResolver();
                contactBean.company = getData1(cr, contactBean.contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                contactBean.note = getData1(cr, contactBean.contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                // Called directly on the worker thread, not posted. If either query throws, the
                // runnable is never called.
                runnable.run();
            }
        });
    }

    /**
     * editContact updates the rows the contact has; the numbers, company, note and photo it did
     * not have yet are then inserted under its raw contact. The photo shown now (currentPhoto) stays
     * in its row unless a new one was picked (localPath); a first photo gets a new row and id.
     */
    public void editContactAndAddMissing(ContactBean contactBean, Bitmap currentPhoto) {
        // Runs first, so the rows the contact already has get updated and the cached entry is
        // replaced by this bean. The inserts below then extend this same bean object, so the cache
        // also sees the new numIds and the photo id.
        editContact(contactBean);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Takes RAW_CONTACT_ID from the first Data row returned for the contact. Every insert
        // below goes under that raw contact.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data.CONTACT_ID + "=?", new String[]{contactBean.contactId}, null);
        cursor.moveToFirst();
        long rawContactId = cursor.getLong(0);
        cursor.close();
        // Numbers at index numIds.size() or higher have no row yet. Example: num holds 3 numbers
        // and numIds holds 1 id, so i = 1 and i = 2 are inserted and numIds grows to 3.
        // editContact's update for index 1 found no id and was skipped in its catch.
        for (int i = contactBean.numIds.size(); i < contactBean.num.size(); i++) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactBean.num.get(i));
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            // parseId reads the new Data row id from the returned URI. It is stored as a string so
            // it matches the ids read in getPhone.
            contactBean.numIds.add(String.valueOf(ContentUris.parseId(cr.insert(ContactsContract.Data.CONTENT_URI, values))));
            // The same ContentValues is reused for every insert, so it is cleared to stop one
            // row's keys from carrying into the next.
            values.clear();
            ContactBean.NumType numType = new ContactBean.NumType();
            numType.Mobile = contactBean.num.get(i);
            // numTypes gets a matching entry so it stays the same length as num and numIds.
            contactBean.numTypes.add(numType);
        }
        // Inserted only when the bean has a company and the provider has no Organization value.
        // When a row already exists, editContact has already updated it.
        if (!TextUtils.isEmpty(contactBean.company) && getData1(cr, contactBean.contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE) == null) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, contactBean.company);
            cr.insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
        }
        // Uses the same rule as the company: insert only when no Note value exists yet.
        if (!TextUtils.isEmpty(contactBean.note) && getData1(cr, contactBean.contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE) == null) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Note.NOTE, contactBean.note);
            cr.insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
        }
        // A photo of 0 means getPhoto found no photo row when the contact was loaded. A contact
        // that already has a photo was updated by editContact instead.
        if (!TextUtils.isEmpty(contactBean.localPath) && contactBean.photo == 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(contactBean.localPath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, baos.toByteArray());
            // The new row id is stored in photo, so a later call with this bean goes through the
            // update path rather than inserting again.
            contactBean.photo = ContentUris.parseId(cr.insert(ContactsContract.Data.CONTENT_URI, values));
        }
    }

    /**
     * Returns photo_id from the contact's first Photo-mimetype Data row, or 0 when there is none.
     * Callers treat 0 as "no photo". The mimetype literal is the value of Photo.CONTENT_ITEM_TYPE.
     */
    public long getPhoto(ContentResolver cr, String contactId) {

        Cursor photoCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{"photo_id"},
                "contact_id=? AND mimetype='vnd.android.cursor.item/photo'",
                new String[]{String.valueOf(contactId)}, null);

        long photoid = 0;
        if (photoCursor.moveToFirst()) {
            photoid = photoCursor.getLong(photoCursor.getColumnIndex("photo_id"));
        }
        photoCursor.close();
        return photoid;
    }

    /**
     * Inserts an empty RawContacts row to get a raw contact id, then adds one Data row per filled
     * field. Each field has its own try, so one failed insert does not stop the rest. Only the
     * first two numbers are written, both as TYPE_MOBILE. The bean is added to phoneDtos as given;
     * no contactId or numIds are filled in here.
     */
    public void addContact(ContactBean contactBean) {
        ContentValues values = new ContentValues();
        //首先向RawContacts.CONTENT_URI插入一个空值
        Uri contactUri = context.getContentResolver().insert(
                ContactsContract.RawContacts.CONTENT_URI, values);

        // Every Data row below is tied to this raw contact id.
        long rawContactId = ContentUris.parseId(contactUri);

        values.clear();

        if (!TextUtils.isEmpty(contactBean.name)) {
            try {
                //name
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                // The whole name is stored as the given name, with no family-name part.
                values.put(
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        contactBean.name);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //phone
        if (contactBean.num != null && contactBean.num.size() > 0) {
            try {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        contactBean.num.get(0));
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A third or later number in num is not written by this method.
            if (contactBean.num.size() > 1) {
                try {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            contactBean.num.get(1));
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //公司
        if (!TextUtils.isEmpty(contactBean.company)) {
            try {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        contactBean.company);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //note
        if (!TextUtils.isEmpty(contactBean.note)) {
            try {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Note.NOTE,
                        contactBean.note);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //pic
        if (!TextUtils.isEmpty(contactBean.localPath)) {
            try {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                Bitmap bitmap = BitmapFactory.decodeFile(contactBean.localPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The file is decoded and re-encoded as PNG. The quality argument has no effect
                // for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                values.put(
                        ContactsContract.CommonDataKinds.Photo.PHOTO, baos.toByteArray());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
                // Recycled only after the bytes are in the ContentValues and the insert has run.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appended without checking for an existing entry with the same contact.
        phoneDtos.add(contactBean);
    }

    /**
     * Updates existing Data rows matched by mimetype and contact id; an update never creates a
     * row. Only non-empty bean fields are written, so a field cleared in the bean keeps its value
     * in the provider. Only the first two numbers are updated, each matched by its row id from
     * numIds. Afterwards every cached entry with this contactId is replaced by this bean.
     */
    public void editContact(ContactBean contactBean) {
        ContentValues values = new ContentValues();
        String contactId = contactBean.contactId;
        values.clear();

        //name
        if (!TextUtils.isEmpty(contactBean.name)) {
            try {
                values.put(
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        contactBean.name);
                // Matches every StructuredName row of the contact, across all of its raw contacts.
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                        " mimetype=? and " + ContactsContract.Data.CONTACT_ID + "=?",
                        new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId});
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //phone
        if (contactBean.num != null && contactBean.num.size() > 0) {
            try {
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        contactBean.num.get(0));
                values.put(ContactsContract.CommonDataKinds.Phone._ID,
                        contactBean.numIds.get(0));
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                // The _ID clause limits the update to the row whose id is numIds.get(0), so
                // num.get(0) goes back to the row it was read from. If numIds is empty, get(0)
                // throws before the update and the catch skips it.
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                        " mimetype=? and " + ContactsContract.Data.CONTACT_ID + "=? and " + ContactsContract.CommonDataKinds.Phone._ID + "=? ",
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, contactId, contactBean.numIds.get(0)});
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (contactBean.num.size() > 1) {
                try {
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            contactBean.num.get(1));
                    values.put(ContactsContract.CommonDataKinds.Phone._ID,
                            contactBean.numIds.get(1));
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    // Same as above for the second number; it needs numIds to hold at least two
                    // ids.
                    context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                            " mimetype=? and " + ContactsContract.Data.CONTACT_ID + "=? and " + ContactsContract.CommonDataKinds.Phone._ID + "=? ",
                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, contactId, contactBean.numIds.get(1)});
                    values.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        //公司
        if (!TextUtils.isEmpty(contactBean.company)) {
            try {
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        contactBean.company);
                // Every Organization row of the contact gets the same company. If there is none,
                // nothing changes here.
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                        " mimetype=? and " + ContactsContract.Data.CONTACT_ID + "=?",
                        new String[]{ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, contactId});
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //note
        if (!TextUtils.isEmpty(contactBean.note)) {
            try {
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Note.NOTE,
                        contactBean.note);
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                        " mimetype=? and " + ContactsContract.Data.CONTACT_ID + "=?",
                        new String[]{ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, contactId});
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //pic
        if (!TextUtils.isEmpty(contactBean.localPath)) {
            try {
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                Bitmap bitmap = BitmapFactory.decodeFile(contactBean.localPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                values.put(
                        ContactsContract.CommonDataKinds.Photo.PHOTO, baos.toByteArray());
                // Replaces the photo blob in an existing Photo row. A contact with no Photo row is
                // left unchanged; editContactAndAddMissing inserts that row.
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                        " mimetype=? and " + ContactsContract.Data.CONTACT_ID + "=?",
                        new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, contactId});
                values.clear();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Matches are collected first and removed in one removeAll, so the index loop never runs
        // over a list that is shrinking. The bean is then appended at the end of the list.
        List<ContactBean> remvoe = new ArrayList<ContactBean>();
        for (int i = 0; i < phoneDtos.size(); i++) {
            if (contactId.equals(phoneDtos.get(i).contactId)) {
                remvoe.add(phoneDtos.get(i));
            }
        }
        phoneDtos.removeAll(remvoe);
        phoneDtos.add(contactBean);
    }

    public void delContact(ContactBean contactBean) {
        // All Data rows of the contact are deleted first, then the Contacts row itself.
        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
                ContactsContract.Data.CONTACT_ID + "=?",
                new String[]{contactBean.contactId});
        context.getContentResolver().delete(ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts._ID + "=?",
                new String[]{contactBean.contactId});

        List<ContactBean> remvoe = new ArrayList<ContactBean>();
        // Loops over a copy and removes the matches from the shared list.
        List<ContactBean> phoneDtos = new ArrayList<ContactBean>(this.phoneDtos);
        for (int i = 0; i < phoneDtos.size(); i++) {
            if (contactBean.contactId.equals(phoneDtos.get(i).contactId)) {
                remvoe.add(phoneDtos.get(i));
            }
        }
        this.phoneDtos.removeAll(remvoe);
    }

    /**
     * Looks for an exact string match against the space-free numbers stored by getPhone, working
     * on a copy of the cache. It returns null for a null phone or when nothing matches. break only
     * leaves the inner loop, so when two contacts share a number, the one later in the list is
     * returned. Example: A and B both hold "10086", so B is returned.
     */
    public ContactBean getContact(String phone) {
        ContactBean contactBean = null;
        List<ContactBean> phoneDtos = new ArrayList<ContactBean>(this.phoneDtos);

        for (int i = 0; i < phoneDtos.size(); i++) {
            if (phoneDtos.get(i).num == null) {
                continue;
            }
            for (int j = 0; j < phoneDtos.get(i).num.size(); j++) {
                if (phone != null
                        && phone.equals(phoneDtos.get(i).num.get(j))) {
                    contactBean = phoneDtos.get(i);
                    break;
                }
            }
        }
        return contactBean;
    }

    /**
     * Uses the same search as getContact: the name of the last contact holding this exact number,
     * or null.
     */
    public String getContactName(String phone) {
        ContactBean contactBean = null;
        List<ContactBean> phoneDtos = new ArrayList<ContactBean>(this.phoneDtos);

        for (int i = 0; i < phoneDtos.size(); i++) {
            if (phoneDtos.get(i).num == null) {
                continue;
            }
            for (int j = 0; j < phoneDtos.get(i).num.size(); j++) {
                if (phone != null
                        && phone.equals(phoneDtos.get(i).num.get(j))) {
                    contactBean = phoneDtos.get(i);
                    break;
                }
            }
        }

        if (contactBean != null) {
            return contactBean.name;
        }
        return null;
    }
}
