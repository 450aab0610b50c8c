/*
 * Starts the camera or the gallery for a result after a click in DialogUtil's select dialog, then
 * turns the result into a Bitmap. The camera writes image.jpg at the root of external storage,
 * which getRightBitmap() reads back. A gallery pick returns a Uri, which getRightBitmap(Uri)
 * reads. The activity sits in a static field set by the constructor, so every call uses whichever
 * activity was set last.
 */
package com.veltanix.ygwl.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照/相册选择: camera_lister 交给选择对话框（每一项的tag是它的下标），
 * 0 拍照（请求码0，照片写到SD卡根目录的image.jpg），1 相册（请求码1）
 */
public class CameraUtilsLister {
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final String IMAGE_NAME = "image.jpg";
	/**
	 * Static, so creating a new CameraUtilsLister replaces the activity for every caller,
	 * including the listener of an older instance.
	 */
	private static Activity activity;

	public View.OnClickListener camera_lister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Compared with the Integer index tag that showSelectDialog sets. Any other tag,
			// including null, opens the gallery.
			if (Integer.valueOf(TAKE_PICTURE).equals(v.getTag())) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_NAME));
				// With EXTRA_OUTPUT the camera writes the full-size photo to this file, so the
				// result has to be read from the file, not from the returned intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				activity.startActivityForResult(openCameraIntent, TAKE_PICTURE);
			} else {
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The activity's onActivityResult tells the two cases apart by request code, 0 for
				// camera and 1 for gallery.
				activity.startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			}
		}
	};

	public CameraUtilsLister(Activity activity) {
		CameraUtilsLister.activity = activity;
	}

	/** 相机拍的照片 */
	public static Bitmap getRightBitmap() {
		File file = new File(Environment.getExternalStorageDirectory(), IMAGE_NAME);
		// Decodes the full-size file without scaling. Returns null when the file is missing or
		// cannot be decoded.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** 相册选的照片 */
	public static Bitmap getRightBitmap(Uri uri) {
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			// Any error, including no activity having been set, is caught and gives null.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 按照片的Exif方向旋转 */
	public static Bitmap rotateBitMap(Bitmap bitmap, int orientation) {
		int degree;
		// Only the three plain rotations are handled. Every other value, mirrored ones included,
		// returns the input bitmap unchanged.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Builds a new bitmap whose width and height swap for 90 and 270. The input is not
		// recycled, so the caller holds both.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
