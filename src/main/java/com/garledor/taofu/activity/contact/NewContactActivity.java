/*
 * Shows a form for creating or editing a phone contact, fills it from a ContactBean passed in the
 * "info" extra, and writes it back through PhoneUtil. Tapping either avatar opens a camera or
 * gallery dialog. onActivityResult compresses the chosen image on a worker thread and stores its
 * path in newpath, which addContact later copies into the bean. Saving needs WRITE_CONTACTS:
 * onClick saves at once when the permission is held; otherwise the grant callback calls
 * addContact. The isUpdate extra picks editing or adding, and the saved bean is returned with
 * result code 200 or 301 before the activity closes.
 */
package com.garledor.taofu.activity.contact;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.imageloader.ContactPhotoLoader;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.GetPathFromUri;
import com.garledor.taofu.util.ImageUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.PermissionCode;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.PhotoDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class NewContactActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    TextView                   title_center;
    View                       title_left;
    View                       title_right;
    ImageView                  contact_icon;
    ImageView                  contact_icon1;
    TextView                   contact_name;
    TextView                   contact_phone;
    TextView                   contact_add_phone;
    TextView                   contact_company;
    TextView                   contact_other;
    /**
     * Read from the "info" extra, or created in addContact when absent; it is filled from the form
     * and sent back as the activity result.
     */
    ContactBean                contactBean;
    /**
     * Camera output file; it stays null until the camera option is chosen, and a camera result
     * that arrives while it is null is ignored.
     */
    File                       file;
    /**
     * Path of the compressed avatar, written on a worker thread after a pick and read by
     * addContact. It is null until an image is picked, so a save without a pick sets localPath to
     * null.
     */
    String                     newpath;
    ContactPhotoLoader         loader;
    /**
     * Read from the intent: true sends the save to editContactAndAddMissing with result code 200,
     * false sends it to addContact with 301.
     */
    boolean isUpdate=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantact_new);
        initView();
    }

    /**
     * The view fields must already be bound when this runs, because click listeners are set on
     * them here; the activity itself is the listener, and clicks arrive in onClick below.
     */
    private void initView() {
        contactBean = (ContactBean) getIntent().getSerializableExtra("info");
        isUpdate=getIntent().getBooleanExtra("isUpdate",false);
        title_left.setOnClickListener(this);
        title_right.setOnClickListener(this);
        // The loader turns contactBean.photo ids into images and also supplies the cached bitmap
        // that is used when an edit is saved.
        loader = new ContactPhotoLoader(this, R.drawable.recent_icon_default);
        initData();
    }

    private void initData() {
        contact_icon.setOnClickListener(this);
        contact_icon1.setOnClickListener(this);
        if (contactBean != null) {
            contact_name.setText(contactBean.name);
            // A photo value of 0 is treated as no stored photo, so the plain icon is shown and the
            // loader is not called; otherwise the id is loaded into contact_icon1. Exactly one of
            // the two icons is visible at a time.
            if (contactBean.photo == 0) {
                contact_icon.setVisibility(View.VISIBLE);
                contact_icon1.setVisibility(View.GONE);
            } else {
                contact_icon.setVisibility(View.GONE);
                contact_icon1.setVisibility(View.VISIBLE);
                loader.loadPhoto(contact_icon1, contactBean.photo);
            }
            // Only the first two numbers are shown. If the list holds three or more, the rest
            // have no field.
            if (contactBean.num != null && contactBean.num.size() != 0) {
                if (contactBean.num.size() == 1) {
                    contact_phone.setText(contactBean.num.get(0));
                } else {
                    contact_phone.setText(contactBean.num.get(0));
                    contact_add_phone.setText(contactBean.num.get(1));
                }
            }
            contact_company.setText(contactBean.company);
            contact_other.setText(contactBean.note);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.contact_icon:
            case R.id.contact_icon1:
                selectPhoto();
                break;
            case R.id.title_right:
                // A false return means the permission request has just been started; the save then
                // happens later from onPermissionsGranted.
                if (methodRequiresWriteContactsPermission()) {
                    addContact();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Copies the form into the bean and saves it on a worker thread. The toast, setResult and
     * finish are posted back to the UI thread because they act on the activity.
     */
    public void addContact() {
        if (contactBean == null) {
            contactBean = new ContactBean();
            contactBean.num = new ArrayList<>();
        }
        contactBean.name = contact_name.getText().toString();
        // An empty name stops here with a toast: nothing is saved and the activity stays open.
        if(TextUtils.isEmpty(contactBean.name)){
            ToastUtils.showToast("联系人姓名不能为空");
            return;
        }
        contactBean.company = contact_company.getText().toString();
        contactBean.note = contact_other.getText().toString();
        // The number list is rebuilt from the two phone fields, and empty fields are skipped. For
        // example, with the first field empty and the second holding 555, num ends as [555].
        // Numbers beyond the second from the original bean are dropped.
        contactBean.num.clear();
        if(!TextUtils.isEmpty(contact_phone.getText().toString())){
            contactBean.num.add(contact_phone.getText().toString());
        }
        if(!TextUtils.isEmpty(contact_add_phone.getText().toString())){
            contactBean.num.add(contact_add_phone.getText().toString());
        }
        // Whatever newpath holds at this moment is saved; a compression still running on its
        // worker thread has not yet set it.
        contactBean.localPath = newpath;
        ThreadPoolManager.runSubThread(new Runnable() {
            @Override
            public void run() {
                if(isUpdate){
                    // The edit passes the bitmap already cached for the bean's current photo id
                    // together with the bean.
                    Bitmap bitmap = loader.getCachedPhoto(contactBean.photo);
                    PhoneUtil.getInstance().editContactAndAddMissing(contactBean, bitmap);
                    ThreadPoolManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("修改成功");
                            Intent i=new Intent();
                            i.putExtra("info",contactBean);
                            // Callers tell an edit (200) from an add (301) by this code and read
                            // the saved bean from the "info" extra.
                            setResult(200,i);
                            finish();
                        }
                    });
                }else{
                    PhoneUtil.getInstance().addContact(contactBean);
                    ThreadPoolManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("添加成功");
                            Intent i=new Intent();
                            i.putExtra("info",contactBean);
                            setResult(301,i);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Dialog item 0 starts the camera and item 1 the gallery; any other index only closes the
     * dialog.
     */
    private void selectPhoto() {

        final PhotoDialogView dialogView = new PhotoDialogView(this);
        dialogView.setText("相机", "相册", "取消");
        dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {
            @Override
            public void onItemClick(int postion) {
                switch (postion) {
                    case 0:
                        // The returned file is kept so that onActivityResult for SELECT_CAMERA can
                        // find where the camera wrote the image.
                        file = CameraUtil.openCamera(NewContactActivity.this, CameraUtil.SELECT_CAMERA);
                        break;
                    case 1:
                        CameraUtil.choosePhoto(NewContactActivity.this, CameraUtil.SELECT_GALLARY);
                        break;
                }
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and gallery requests, matching the codes used in selectPhoto.
        if (requestCode == CameraUtil.SELECT_CAMERA) {
            if (file != null) {
                if (resultCode == RESULT_OK) {
                    ThreadPoolManager.runSubThread(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = file.getAbsolutePath();
                            // Compression runs off the main thread. Only the image-view update is
                            // posted back to the UI thread, and it runs after newpath has been
                            // set.
                            newpath = ImageUtil.getCompressImage(filePath);
                            LogUtil.d("newpath = "+newpath);
                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    contact_icon.setVisibility(View.GONE);
                                    contact_icon1.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(NewContactActivity.this, contact_icon1, newpath);
                                }
                            });
                        }
                    });
                }
            }
        } else if (requestCode == CameraUtil.SELECT_GALLARY) {
            if (resultCode == RESULT_OK) {
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // data is read only inside the RESULT_OK branch. GetPathFromUri turns the
                        // returned Uri into a file path that the compressor can open.
                        Uri uri = data.getData();
                        String filePath = GetPathFromUri.getPath(NewContactActivity.this, uri);
                        newpath = ImageUtil.getCompressImage(filePath);
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThreadPoolManager.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        contact_icon.setVisibility(View.GONE);
                                        contact_icon1.setVisibility(View.VISIBLE);
                                        ImageLoader.loadImage(NewContactActivity.this, contact_icon1, newpath);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 使用EasyPermissions Android权限添加联系人
     */
    private boolean methodRequiresWriteContactsPermission() {
        // Only WRITE_CONTACTS is requested. REQUESTION_CONTACT is the request code passed back to
        // the permission callbacks.
        String[] perms = {Manifest.permission.WRITE_CONTACTS};
        // True only when the permission is already held. Otherwise the request is started and
        // false is returned, so the caller must not save on false.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing

            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要添加联系人权限",
                    PermissionCode.REQUESTION_CONTACT, perms);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass hands the result on to EasyPermissions, and so to the callbacks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 成功获得权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs the save that was deferred when the permission had to be requested;
        // the camera's request comes here too.
        if (requestCode == PermissionCode.REQUESTION_CONTACT) {
            // Only the contact request code leads to a save.
            addContact();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
