package cn.evranix.tuan;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets the loaded bitmap on the image view. LotteryResult$2 posts it through the activity handler.
 */
class LotteryResult$2$1 implements Runnable
{
	final LotteryResult$2 outer;
	final ImageView imageView;
	final Bitmap bitmap;

	LotteryResult$2$1(LotteryResult$2 s, ImageView icon, Bitmap bitmap)
	{
		outer = s;
		imageView = icon;
		this.bitmap = bitmap;
	}

	public void run()
	{
		imageView.setImageBitmap(bitmap);
	}
}
