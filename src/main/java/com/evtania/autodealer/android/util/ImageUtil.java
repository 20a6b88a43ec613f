/*
 * Gets images in three ways: the file path behind a picked library Uri, a Drawable fetched over
 * the network with the same host rewriting RestClient applies, and a reduced Bitmap decoded from a
 * file. Failures come back as null, except in decodeFile, which throws FileNotFoundException for a
 * missing path.
 */
package com.evtania.autodealer.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.evtania.autodealer.android.service.RestClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

	/** Longest side, in pixels, of a photo read from a file. */
	private static final int MAX_PHOTO_SIZE = 640;

	/**
	 * The file path of a photo picked from the library; null when the provider gives no row or no
	 * file-path column.
	 */
	public static String getPickedFilePath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		String filePath = null;
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return filePath;
	}

	/**
	 * Fetches an image; null when there is no URL or it can't be read.
	 */
	public static Drawable getImageFromUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		try {
			InputStream in = new URL(RestClient.resolveUrl(url)).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream returns null for bytes it cannot decode, so a reply that is not an
				// image gives null.
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a photo from a file, scaled down by a power of two to at most MAX_PHOTO_SIZE a side.
	 */
	public static Bitmap decodeFile(String filePath) throws FileNotFoundException {
		if (filePath == null || !new File(filePath).exists()) {
			throw new FileNotFoundException(filePath);
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight without allocating pixels, so a large
		// photo's size is known before any memory is spent on its pixels.
		BitmapFactory.decodeFile(filePath, bounds);
		int scale = 1;
		// Example: for a 2592x1944 photo the longest side is 2592; 2592, 1296 and 648 all exceed
		// 640, and 2592/8 is 324, so scale becomes 8 and the bitmap comes out about 324x243. If
		// the bounds pass fails, the sizes are -1 and scale stays 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / scale > MAX_PHOTO_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
