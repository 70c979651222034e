/*
 * Binds each deal of the current page to a deal_list_item row, formats price and distance with
 * CommonUtils.formatPrice, and loads the picture asynchronously. setPage swaps the whole page and
 * redraws. setNoPicture and showDistance only take effect on the next getView. Pictures are
 * matched to rows through the view's tag, because rows are recycled while downloads are still
 * running.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of a deal page: title, price, the distance when showDistance is set, and the picture
 * unless the no-picture setting is on while on a mobile network.
 */
public class DealListAdapter extends BaseAdapter {
	private final Context context;
	private ProductPage page;
	private boolean noPicture;
	public boolean showDistance;

	public DealListAdapter(Context context, ProductPage page) {
		this.context = context;
		this.page = page;
	}

	public void setPage(ProductPage page) {
		this.page = page;
		notifyDataSetChanged();
	}

	public void setNoPicture(boolean noPicture) {
		this.noPicture = noPicture;
	}

	@Override
	public int getCount() {
		return page.deals.size();
	}

	@Override
	public Deal getItem(int position) {
		return page.deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(cn.evranix.tuan.R.layout.deal_list_item, parent, false);
		Deal deal = getItem(position);
		((TextView) view.findViewById(cn.evranix.tuan.R.id.deal_title)).setText(deal.title);
		((TextView) view.findViewById(cn.evranix.tuan.R.id.deal_price)).setText(CommonUtils.formatPrice(deal.price + "") + "元");
		TextView distance = (TextView) view.findViewById(cn.evranix.tuan.R.id.deal_distance);
		distance.setVisibility(showDistance ? View.VISIBLE : View.GONE);
		// Distances of 1000 or more are shown in km with at most two decimals; smaller ones are
		// truncated to whole metres. For example, 1234.5 gives 1.23km and 850.9 gives 850m.
		distance.setText(deal.distance >= 1000 ? CommonUtils.formatPrice(deal.distance / 1000 + "") + "km"
				: (int) deal.distance + "m");
		final ImageView image = (ImageView) view.findViewById(cn.evranix.tuan.R.id.deal_image);
		// Clears the old picture first, so a recycled row does not show the previous deal's image
		// while the new one loads.
		image.setImageDrawable(null);
		if (noPicture && NetworkUtils.isMobileNetwork(context)) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			final String url = ApiUrls.getInstance(context).smallImageUrl(deal.image);
			// The tag records the URL this row wants now. A later getView on the same recycled
			// view overwrites it, and the stale download is then ignored.
			image.setTag(url);
			new AsyncImageLoader(context).loadImage(url, image, "/deals", context, new ImageLoadListener() {
				@Override
				public void onImageLoaded(final Bitmap bitmap, final String loadedUrl, final ImageView view) {
					// The listener runs on the loader's thread, so the bitmap is set by posting to
					// the view's UI thread.
					view.post(new Runnable() {
						@Override
						public void run() {
							// the row may show another deal by now
							if (loadedUrl.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		return view;
	}
}
