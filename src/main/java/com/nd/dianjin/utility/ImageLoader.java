package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图标加载类: fetches an icon off the main thread, keeps it in the cache folder and shows it.
 */
public class ImageLoader {

	private Context context;

	private AsyncTask<String, Void, Bitmap> task;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Shows the icon kept under fileName, fetching it from url first when it is not kept yet.
	 */
	public void load(final String fileName, final ImageView view, String url) {
		// One load per loader: starting one cancels the last, so a reused view never gets an older
		// icon.
		cancelTask();
		task = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// fileName is the cache key, and a file already kept under it is never fetched
				// again.
				File file = new File(context.getCacheDir(), fileName);
				try {
					if (!file.exists()) {
						InputStream is = new URL(params[0]).openStream();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int count;
						while ((count = is.read(buf)) != -1) {
							fos.write(buf, 0, count);
						}
						is.close();
						fos.close();
					}
				} catch (Exception e) {
					LogUtil.e("ImageLoader", "load icon failed: " + e);
					// Removes a partly written file so it is not later taken for a kept icon.
					file.delete();
					return null;
				}
				// decodeFile gives null for a file it cannot read as an image, and then nothing is
				// shown.
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}

			// A cancelled task does not reach this method, so a stale icon never lands on the
			// view.
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		};
		// The pool executor lets several loaders fetch at the same time instead of one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/**
	 * Stops a load still running, so its icon is never shown.
	 */
	public void cancelTask() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
}
