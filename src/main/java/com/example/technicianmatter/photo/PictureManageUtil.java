/*
 * Static photo helpers. getCompressBm decodes a file at a power-of-two reduction for thumbnails,
 * getCameraPhotoOrientation reads the EXIF rotation, and rotateBitmap applies an angle to a
 * bitmap.
 */
package com.example.technicianmatter.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片处理：压缩成缩略图、读取拍摄方向、旋转
 */
public class PictureManageUtil {
	/** 缩略图的最大边长 */
	private static final int THUMB_SIZE = 200;

	public static Bitmap getCompressBm(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the longer side, halved once more, would still be at least
		// THUMB_SIZE. Example: for 4000x3000 the sample goes 2, 4, 8, 16 and stops because 4000/32
		// = 125, which gives a long side of about 250. If the file cannot be read, the bounds stay
		// below 1, so the loop never runs and the final decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		// Bounds-only mode must be switched off, or the second decode also returns no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 照片EXIF中的旋转角度，没有时为0 */
	public static int getCameraPhotoOrientation(String path) {
		try {
			// An orientation that is missing, flipped or unknown falls through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Null and whole-turn angles, including -360, return the same object, so the result is not
		// always a new bitmap.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the rotated pixels; the source bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
