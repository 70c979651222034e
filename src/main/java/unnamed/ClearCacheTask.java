/*
 * Deletes everything under the image loader's cache directory on a background thread, with the
 * screen's progress shown before and dismissed after. The directory itself stays, because the
 * top-level call passes self as false.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import cn.evranix.tuan.MoreActivity;

/** Empties the image cache folder behind a progress dialog, then the settings show 0KB. */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
	private final Context context;
	private final MoreActivity activity;

	public ClearCacheTask(Context context, MoreActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		MoreActivity.showClearingProgress(activity);
	}

	@Override
	protected Void doInBackground(Void... params) {
		delete(StorageUtils.getCacheDirectory(context), false);
		return null;
	}

	private static void delete(File file, boolean self) {
		// listFiles gives null for a plain file or an unreadable folder. In that case the loop is
		// skipped, and only the file itself is deleted when self is true.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f, true);
			}
		}
		if (self) {
			file.delete();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		MoreActivity.dismissProgressAndResetCache(activity);
	}
}
