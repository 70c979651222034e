package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import desire.MD5Util;

/**
 * Loads images off the main thread, keeping each in a cache folder so that it is fetched once.
 */
public class AsyncImageLoader {
	private final Context context;

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Loads url (from dir below the cache folder when it is there) on a background thread and
	 * hands the bitmap, with url and view, to listener; nothing is handed on when it fails.
	 */
	public void loadImage(final String url, final ImageView view, final String dir, final Context ctx,
			final ImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File folder = new File(ctx.getCacheDir(), dir);
					File file = new File(folder, MD5Util.md5(url.replaceAll("&token=[^&]*", "")));
					byte[] bytes;
					if (file.exists()) {
						bytes = Files.readAllBytes(file.toPath());
					} else {
						bytes = RequestManager.getInstance(context).download(url);
						folder.mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(bytes);
						out.close();
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap != null) {
						listener.onImageLoaded(bitmap, url, view);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
