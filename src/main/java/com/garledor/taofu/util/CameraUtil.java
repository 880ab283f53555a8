/*
 * Starts the system camera, the video recorder or the gallery picker. For capture, it creates a
 * timestamped target file under FileUtil.getDirPath() and returns it, so the caller can read that
 * file when its onActivityResult gets the same request code. Photo capture first checks the camera
 * and both storage permissions through EasyPermissions, then checks the camera permission alone.
 * getRealFilePath maps a returned Uri to a filesystem path. bitmapToString then decodes that image
 * at reduced size and writes a compressed copy through getSmallBitmap and calculateInSampleSize.
 */
package com.garledor.taofu.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 
 * @ClassName: CameraUtil
 * @Description: 照相的封装
 * 
 */
public class CameraUtil {
	public static final int SELECT_CAMERA = 0x101;
	public static final int SELECT_GALLARY = 0x102;

	/**
	 * 
	 * @Description: 启动摄像头界面
	 * @param context 传递的是Activity
	 * @param type 请求码
	 * @return File 返回创建的文件
	 */
	public static File openCamera(Activity context, int type) {
		// A null return means EasyPermissions has just asked for camera and storage access under
		// PermissionCode.REQUESTION_CAMERA, and nothing was launched; the caller retries once the
		// permissions are granted.
		if (!methodRequiresTwoPermission(context)) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(FileUtil.getDirPath(), System.currentTimeMillis() + ".png");
		// The Uri from OpenFileUtil is passed as EXTRA_OUTPUT so the camera app writes the photo
		// into file instead of returning a thumbnail.
		Uri photoUri = OpenFileUtil.getApplicationWriteUrl(intent, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("android.intent.extras.CAMERA_FACING", 0);

		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		// This path still returns file, but only a permission request with code 1 was made, so no
		// capture result arrives for type.
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
		} else {
			context.startActivityForResult(intent, type);
		}
		return file;
	}

	/**
	 * Same flow as openCamera(Activity), with a facing value of 1 and autofocus turned off in the
	 * extras.
	 */
	public static File openCameraToPer(Activity context, int type) {
		if (!methodRequiresTwoPermission(context)) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(FileUtil.getDirPath(), System.currentTimeMillis() + ".png");
		Uri photoUri = OpenFileUtil.getApplicationWriteUrl(intent, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);//1为前置摄像头
		intent.putExtra("autofocus", false);

		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
		} else {
			context.startActivityForResult(intent, type);
		}
		return file;
	}

	/**
	 * Fragment variant: permission checks and requests go through the host Activity, but
	 * startActivityForResult runs on the fragment, so the fragment's onActivityResult receives
	 * type; no facing extra is set.
	 */
	public static File openCamera(Fragment context, int type) {
		if (!methodRequiresTwoPermission(context)) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(FileUtil.getDirPath(), System.currentTimeMillis() + ".png");
		Uri photoUri = OpenFileUtil.getApplicationWriteUrl(intent, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		int cameraPermission = ContextCompat.checkSelfPermission(context.getActivity(),
				Manifest.permission.CAMERA);
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(context.getActivity(),
					new String[]{Manifest.permission.CAMERA}, 1);
		} else {
			context.startActivityForResult(intent, type);
		}
		return file;
	}
	/**
	 * @Description: 通过EasyPermissions来请求相机和访问文件的权限
	 */
	private static boolean methodRequiresTwoPermission(Activity context) {
		String[] perms = { Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (EasyPermissions.hasPermissions(context, perms)) {
			return true;
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(context, "需要获取相机权限",
					PermissionCode.REQUESTION_CAMERA, perms);
			return false;
		}
	}
	/**
	 * @Description: 通过EasyPermissions来请求相机和访问文件的权限
	 */
	private static boolean methodRequiresTwoPermission(Fragment context) {
		String[] perms = { Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (EasyPermissions.hasPermissions(context.getContext(), perms)) {
			return true;
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(context, "需要获取相机权限",
					PermissionCode.REQUESTION_CAMERA, perms);
			return false;
		}
	}
	/**
	 * @Description: 选择本地照片
	 * @param type 请求码
	 */
	public static void choosePhoto(Fragment context, int type) {
		Intent intentToPickPic = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(intentToPickPic, type);
	}

	public static void choosePhoto(Activity context, int type) {
		Intent intentToPickPic = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(intentToPickPic, type);
	}

	public static void chooseVideo(Activity context, int type) {
		Intent intentToPickVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(intentToPickVideo, type);
	}

	/**
	 * Unlike the photo methods, there is no EasyPermissions gate here; only the camera permission
	 * is checked before launching.
	 */
	public static File openCameraToVideo(Activity context, int type) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File file = new File(FileUtil.getDirPath(), System.currentTimeMillis() + ".mp4");
		Uri videoUri = OpenFileUtil.getApplicationWriteUrl(intent, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
		// Recording stops at 15 seconds or at 20 × 1024 × 1024 = 20,971,520 bytes, whichever comes
		// first.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 20L);
		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
		} else {
			context.startActivityForResult(intent, type);
		}
		return file;
	}

	/**
	 * A null Uri gives null. A Uri with no scheme or a file scheme gives its path. A content Uri
	 * gives the MediaStore DATA column of its first row. Any other scheme, an empty cursor or a
	 * missing column also gives null.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * @Description: 将图片转换成文件
	 */
	public static File bitmapToString(String path) {
		Bitmap bitmap = getSmallBitmap(path);
		if (bitmap == null) {
			return null;
		}
		FileOutputStream fileOutputStream = null;
		File file = new File(FileUtil.getDirPath(), System.currentTimeMillis() + ".png");
		try {
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Recycling in finally frees the pixel memory on every path, including the IOException
			// return.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * The first decode only fills outWidth and outHeight without allocating pixels. The sample
	 * size is chosen from those bounds, and the second decode builds the reduced bitmap; it
	 * returns null for an unreadable file.
	 */
	private static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Both ratios are rounded, and the smaller one is used, so the longer side is not shrunk below
	 * its target. Example: width 3000, height 4000 against 480×800 gives widthRatio round(6.25)=6
	 * and heightRatio 5, so the result is 5. BitmapFactory rounds that down to a power of two,
	 * giving 4.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int rerHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > rerHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) rerHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
