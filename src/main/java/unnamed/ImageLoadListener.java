package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Called on the loader's thread once an image has arrived.
 */
public interface ImageLoadListener {
	void onImageLoaded(Bitmap bitmap, String url, ImageView imageView);
}
