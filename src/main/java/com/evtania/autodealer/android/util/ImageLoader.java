/*
 * A single instance is shared app-wide. displayImage serves a cached Drawable at once; otherwise
 * it shows the placeholder, fetches the image on one of three worker threads, caches it and posts
 * it back to the main thread. Entries are only ever added to the cache, so every distinct URL that
 * loads stays in memory.
 */
package com.evtania.autodealer.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread and keeps them in memory. A view whose tag is set is only given
 * the image of the URL its tag names, so a recycled list row never shows another row's image.
 */
public class ImageLoader {

	private static ImageLoader mInstance;

	private final Map<String, Drawable> mCache = new HashMap<String, Drawable>();
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	public void displayImage(final String url, final ImageView view, Drawable loadingImage) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Drawable cached;
		// The cache is read on the calling thread and written on the workers, so both sides lock
		// on it.
		synchronized (mCache) {
			cached = mCache.get(url);
		}
		if (cached != null) {
			view.setImageDrawable(cached);
			return;
		}
		if (loadingImage != null) {
			view.setImageDrawable(loadingImage);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable image = ImageUtil.getImageFromUrl(url);
				// A failed fetch caches nothing and leaves the placeholder in place, so the next
				// call for that URL tries again.
				if (image == null) {
					return;
				}
				synchronized (mCache) {
					mCache.put(url, image);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The tag is checked on the main thread at delivery time, after the row
						// may have been rebound to a different URL.
						if (view.getTag() == null || url.equals(view.getTag())) {
							view.setImageDrawable(image);
						}
					}
				});
			}
		});
	}
}
