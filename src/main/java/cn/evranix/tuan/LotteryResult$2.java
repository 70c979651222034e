package cn.evranix.tuan;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageLoadListener;

/**
 * Image load callback that never touches the view directly. It posts the update through the
 * activity's handler.
 */
class LotteryResult$2 implements ImageLoadListener
{
	final LotteryResult result;

	LotteryResult$2(LotteryResult result)
	{
		this.result = result;
	}

	@Override
	public void onImageLoaded(final Bitmap bitmap, String s,final ImageView imageView)
	{
		result.handler.post(new LotteryResult$2$1(this, imageView, bitmap));
	}
}
