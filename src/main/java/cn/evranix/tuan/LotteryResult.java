/*
 * Shows the lottery result for one deal: the deal id, title and image URL come from the starting
 * intent, the title and cover are shown at once, and LotteryResultTask is started with the id as
 * its pid parameter. The cover is hidden on a mobile network when the no-picture setting that
 * MoreActivity writes is on; otherwise it is loaded asynchronously and set through handler. The
 * static accessors expose the result views to code outside the class.
 */
package cn.evranix.tuan;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiUrls;
import unnamed.AsyncImageLoader;
import unnamed.ImageLoadListener;
import unnamed.LotteryResultTask;
import unnamed.NetworkUtils;

public class LotteryResult extends BaseActivity {
	private ImageView coverImage;
	private TextView infoText;
	private TextView extraText;
	private TextView titleText;
	private LinearLayout infoLayout;
	private LinearLayout extraLayout;
	
	private String dealTitle;
	private String dealImageUrl;
	private String dealId;
	
	/**
	 * Default shared preferences, read here only for the no-picture setting.
	 */
	private SharedPreferences mPreferences;
	
	public static TextView getInfoText(LotteryResult ac) {
		return ac.infoText;
	}
	
	public static TextView getExtraText(LotteryResult ac) {
		return ac.extraText;
	}
	
	public static LinearLayout getExtraLayout(LotteryResult ac) {
		return ac.extraLayout;
	}
	
	public static LinearLayout getInfoLayout(LotteryResult ac) {
		return ac.infoLayout;
	}

	/**
	 * Must run before showDeal, which reads mPreferences, titleText and the three intent values; a
	 * missing extra leaves its field null.
	 */
	private void initViews() {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		coverImage = (ImageView)findViewById(R.id.iv_cover);
		titleText = (TextView)findViewById(R.id.tv_deal_short_title);
		
		infoText = (TextView)findViewById(R.id.tv_result);
		extraText = (TextView)findViewById(R.id.tv_extra_info);
		
		infoLayout = (LinearLayout)findViewById(R.id.ll_pin_info);
		extraLayout = (LinearLayout)findViewById(R.id.ll_pin_extra_info);
		
		dealId = getIntent().getStringExtra("cn.evranix.tuan.intent.extra.DEALID");
		dealTitle = getIntent().getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_TITLE");
		dealImageUrl = getIntent().getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_IMAGE");
	}
	
	private void showDeal() {
		titleText.setText(dealTitle);
		try {
			// Both conditions must hold to hide the cover: with the setting on but no mobile
			// network, or with the setting off, the image still loads.
			if(mPreferences.getBoolean("cn.evranix.tuan.intent.setting.SETTING_3G_NO_PIC", false)&&NetworkUtils.isMobileNetwork(this)){
				coverImage.setVisibility(View.GONE);
			}else {
				new AsyncImageLoader(this).loadImage(ApiUrls.getInstance(this).largeImageUrl(dealImageUrl),coverImage,"/jdoe",this,new ImageLoadListener(){
					@Override
					public void onImageLoaded(Bitmap mLoadedBitmap, String mImageUrl,
							ImageView imageView) {
						final ImageView imageview = imageView;
						final Bitmap bitmap = mLoadedBitmap;
						// The bitmap is set through handler, which was created with the activity
						// on the UI thread, so the view is touched there whatever thread the
						// loader calls back on.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageview.setImageBitmap(bitmap);
							}
						});
					}
				} );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onTitleButtonClick(int messageType) {
		if (messageType == 4) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.lottery_result);
		super.setTitleWithBackButton(R.string.lottery_result);
		initViews();
		showDeal();
		infoLayout.setVisibility(View.VISIBLE);
		LotteryResultTask lotteryResultTask = new LotteryResultTask(this, this);
		
		// The deal id goes to the task as the single pid parameter; a null id is still added.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("pid", dealId));
		lotteryResultTask.execute(parms);
	}

	/**
	 * Field initializers run during construction, before onCreate, so handler exists by the time
	 * showDeal posts to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {}
	};

	static class RunnableHandler extends Handler
	{
		final LotteryResult result;

		RunnableHandler(LotteryResult result)
		{
			this.result = result;
		}

		public void handleMessage(Message message)
		{
		}
	}

	/**
	 * Static form of the cover callback: it posts a ShowCover to the activity's handler instead of
	 * touching the view directly.
	 */
	static class CoverLoadListener implements ImageLoadListener
	{
		final LotteryResult result;

		CoverLoadListener(LotteryResult result)
		{
			this.result = result;
		}

		@Override
		public void onImageLoaded(final Bitmap bitmap, String s,final ImageView imageView)
		{
			result.handler.post(new ShowCover(this, imageView, bitmap));
		}
	}

	/**
	 * Sets the loaded bitmap on the image view. CoverLoadListener posts it through the activity handler.
	 */
	static class ShowCover implements Runnable
	{
		final CoverLoadListener outer;
		final ImageView imageView;
		final Bitmap bitmap;

		ShowCover(CoverLoadListener s, ImageView icon, Bitmap bitmap)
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
}
