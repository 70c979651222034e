/*
 * Builds the invitation screen in three steps. loadPlatforms turns ShareSDK's platform list into
 * items and creates the grid adapter. initViews lays out the list headers, draws the invite QR
 * code and starts the first load. saveShareImage writes the image that the share dialog attaches.
 * This order matters, because initViews gives the grid its adapter and sizes the grid from it.
 * When an account is logged in, its id goes into the invite link used by both the QR code and the
 * share text. Paging runs through loadItems, gated by loadEnabled. The static methods expose
 * private fields and the share dialog to other classes.
 */
package cn.evranix.tuan.function.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.R;
import cn.evranix.tuan.TTtuangouApplication;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppConfig;
import unnamed.AccountManager;
import unnamed.PlatformItem;
import unnamed.InviteAdapter;
import unnamed.PlatformGridAdapter;
import unnamed.RebatePercentTask;
import unnamed.InviteScrollListener;
import unnamed.InviteItemClickListener;
import unnamed.InviteLoadTask;
import unnamed.PlatformClickListener;
import unnamed.ShareClickListener;
import unnamed.InviteData;

/**
 * Invitation screen with two or three list headers above a paged list of invite records. The first
 * holds a QR code of the invite link and a grid of share platforms, and the second is filled by a
 * rebate percent task. Records load only for a logged-in account.
 */
public class ShareInvitationActivity extends BaseActivity{

	private ListView listView;
	private GridView gridView;
	private ImageView qrImage;
	private TextView summaryView, detailView, shareButton;
	
	private InviteAdapter listAdapter;
	private PlatformGridAdapter gridAdapter;
	
	/**
	 * Holds the loaded records and currentPage. initViews creates it before the first load, and
	 * loadNextPage reads it.
	 */
	private InviteData data;
	private List<PlatformItem> platforms;
	
	/**
	 * Pixel size of the QR bitmap, set to 140dp in initViews before createQrCode runs.
	 */
	private int qrWidth, qrHeight;
	/**
	 * While this is false, loadItems sends no request; only setLoadEnabled changes it.
	 */
	private boolean loadEnabled = true;
	
	/**
	 * Shared by all instances. saveShareImage sets it to the cached image path, or to null on
	 * failure, and showShareDialog passes it to the dialog.
	 */
	public static String imagePath;
	
	
	public static List getPlatformList(ShareInvitationActivity activity) {
		return activity.platforms;
	}
	
	public static InviteData setData(ShareInvitationActivity activity, InviteData data) {
		return activity.data = data;
	}
	
	public static void share(ShareInvitationActivity activity, boolean silent, String platform) {
		activity.showShareDialog(silent, platform);
	}
	
	@SuppressWarnings("deprecation")
	private void showShareDialog(boolean silent, String platform) {
		
		// Fills a OnekeyShare dialog with the app name, the invite text and link, the cached image
		// and, when known, the location held by the application object. A logged-in account gets a
		// link ending in ?u= followed by its id. A null platform leaves the dialog's platform
		// unset, and silent is passed on as given.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.share_pic, getString(R.string.app_name));
		oks.setAddress("");
		oks.setTitle("我正在用" + getString(R.string.app_name) +"手机客户端");
		if (AccountManager.isLoggedIn(this)) {
			oks.setText("随时随地查看周边美食、电影、酒店等"+AppConfig.groupBuyName+"优惠及兑换券信息。" + "http://invite.example/" + "?u=" + AccountManager.getAccount(this).id);
			oks.setUrl("http://invite.example/" + "?u=" + AccountManager.getAccount(this).id);
			oks.setTitleUrl("http://invite.example/" + "?u=" + AccountManager.getAccount(this).id);
		} else {
			oks.setText("随时随地查看周边美食、电影、酒店等"+AppConfig.groupBuyName+"优惠及兑换券信息。" + "http://invite.example/");
			oks.setUrl("http://invite.example/");
			oks.setTitleUrl("http://invite.example/");
		}
		
		oks.setSiteUrl("http://invite.example/");
		oks.setImagePath(imagePath);
		oks.setSite(getString(R.string.app_name));
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		oks.setDialogMode();
		
		if (((TTtuangouApplication)this.getApplicationContext()).getLatitude() != null) {
			// The location value is converted to a string and then parsed, so whatever getLatitude
			// returns must print as a number, or parseFloat throws.
			oks.setLatitude(Float.parseFloat(((TTtuangouApplication)this.getApplicationContext()).getLatitude()+""));
		}
		
		if (((TTtuangouApplication)this.getApplicationContext()).getLongitude() != null) {
			oks.setLongitude(Float.parseFloat(((TTtuangouApplication)this.getApplicationContext()).getLongitude()+""));
		}
		
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		oks.show(this);
	}
	
	public static boolean setLoadEnabled(ShareInvitationActivity activity, boolean enabled) {
		return activity.loadEnabled = enabled;
	}
	
	public static ListView getListView(ShareInvitationActivity activity) {
		return activity.listView;
	}
	
	public static InviteData getData(ShareInvitationActivity activity) {
		return activity.data;
	}
	
	public static TextView getSummaryView(ShareInvitationActivity activity) {
		return activity.summaryView;
	}
	
	private Drawable getPlatformIcon(int platform) {
		Drawable drawable = null;
		
		// Maps ShareSDK platform ids to grid icons; any other id, such as 60, yields null.
		switch (platform) {
			case 10:
				drawable = this.getResources().getDrawable(R.drawable.grid_shortmessage);
				break;
			case 20:
				drawable = this.getResources().getDrawable(R.drawable.grid_email);
				break;
			case 30:
				drawable = this.getResources().getDrawable(R.drawable.grid_sinaweibo);
				break;
			case 40:
				drawable = this.getResources().getDrawable(R.drawable.grid_tencentweibo);
				break;
			case 50:
				drawable = this.getResources().getDrawable(R.drawable.grid_qzone);
				break;
			case 70:
				drawable = this.getResources().getDrawable(R.drawable.grid_wechat);
				break;
			case 80:
				drawable = this.getResources().getDrawable(R.drawable.grid_qq);
				break;
			default:
				
				break;
		}
		
		return drawable;
	}
	
	public static TextView getDetailView(ShareInvitationActivity activity) {
		return activity.detailView;
	}
	
	public static InviteAdapter getListAdapter(ShareInvitationActivity activity) {
		return activity.listAdapter;
	}
	
	private Bitmap createQrCode(String text) {
		Bitmap bitmap = null;
		
		try {
			// Margin 0 drops the quiet zone around the code, level H is the highest error
			// correction QR offers, and the text is encoded as UTF-8.
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			hints.put(EncodeHintType.MARGIN, 0);
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, this.qrWidth, this.qrHeight, hints);
			
			// The matrix becomes ARGB pixels row by row: opaque black for set modules and opaque
			// white otherwise. Pixel (x, y) sits at y*width+x, so with a width of 280 the point
			// (5, 2) is index 565.
			int[] pixels = new int[this.qrWidth * this.qrHeight];
			for (int y = 0; y < this.qrHeight; ++y) {
				for (int x = 0; x < this.qrWidth; ++x) {
					if (matrix.get(x, y)) {
						pixels[y * this.qrWidth + x] = 0xff000000;
					} else {
						pixels[y * this.qrWidth + x] = 0xffffffff;
					}
				}
			}
			
			bitmap = Bitmap.createBitmap(this.qrWidth, this.qrHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, this.qrWidth, 0, 0, this.qrWidth, this.qrHeight);
			
		} catch (WriterException e) {
			e.printStackTrace();
			bitmap = null;
		}

		
		return bitmap;
	}
	
	private void initViews() {
		
		// Both sizes must be set before createQrCode is called further down.
		this.qrWidth = cn.sharesdk.framework.utils.R.dipToPx(this, 140);
		this.qrHeight = cn.sharesdk.framework.utils.R.dipToPx(this, 140);
		
		LinearLayout container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share_invite_top, null);
		container.setLayoutParams(new AbsListView.LayoutParams(cn.sharesdk.framework.utils.R.getScreenWidth(this), AbsListView.LayoutParams.MATCH_PARENT));
		this.qrImage = (ImageView) container.findViewById(R.id.share_qr);
		this.shareButton = (TextView) container.findViewById(R.id.share_button);
		this.shareButton.setOnClickListener(new ShareClickListener(this));
		
		this.gridView = (GridView) container.findViewById(R.id.share_grid);
		// gridAdapter comes from loadPlatforms, which onCreate runs first.
		this.gridView.setAdapter(this.gridAdapter);
		this.gridView.setOnItemClickListener(new PlatformClickListener(this));
		ViewGroup.LayoutParams params = this.gridView.getLayoutParams();
		// four platforms per grid row, each row 100dp high
		int num = this.gridAdapter.getCount()%4 == 0 ? this.gridAdapter.getCount()/4 : this.gridAdapter.getCount()/4+1;
		// Nine platforms give 9/4+1 = 3 rows, so 300dp; eight give exactly 2 rows, so 200dp.
		params.height = num * cn.sharesdk.framework.utils.R.dipToPx(this, 100);
		// With no platforms the row count is zero, so the grid still gets one row's height.
		if (params.height == 0) {
			params.height += cn.sharesdk.framework.utils.R.dipToPx(this, 100);
		}
		this.gridView.setLayoutParams(params);
		
		this.listView = (ListView) this.findViewById(R.id.share_list);
		this.listView.setOnItemClickListener(new InviteItemClickListener(this));
		this.listView.setOnScrollListener(new InviteScrollListener(this));
		// Headers are added with isSelectable false, and all of them before setAdapter, which
		// older Android versions require for addHeaderView.
		this.listView.addHeaderView(container, null, false);
		
		LinearLayout listHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share_invite_head, null);
		listHead.setLayoutParams(new AbsListView.LayoutParams(cn.sharesdk.framework.utils.R.getScreenWidth(this), AbsListView.LayoutParams.MATCH_PARENT));
		this.summaryView = (TextView) listHead.findViewById(R.id.share_summary);
		this.detailView = (TextView) listHead.findViewById(R.id.share_detail);
		// summaryView and detailView are looked up before the percent task starts; the static
		// getters are how other classes reach them.
		new RebatePercentTask(this, this).execute();
		this.listView.addHeaderView(listHead, null, false);
		
		// data must exist before loadItems runs and before the adapter is built on it.
		this.data = new InviteData();
		if (AccountManager.isLoggedIn(this)) {
			this.qrImage.setImageBitmap(this.createQrCode("http://invite.example/" + "?u=" + AccountManager.getAccount(this).id));
		
			// Only a logged-in account gets the third header and a request for the first page; a
			// guest sees the generic link and no records.
			View emptyHead = LayoutInflater.from(this).inflate(R.layout.share_invite_empty, null);
			emptyHead.setLayoutParams(new AbsListView.LayoutParams(cn.sharesdk.framework.utils.R.getScreenWidth(this), AbsListView.LayoutParams.MATCH_PARENT));
			this.listView.addHeaderView(emptyHead, null, false);
			
			this.loadItems(null);
		} else {
			this.qrImage.setImageBitmap(this.createQrCode("http://invite.example/"));
		}
		
		this.listAdapter = new InviteAdapter(this, this.data);
		this.listView.setAdapter(this.listAdapter);
	}
	
	private void loadPlatforms() {
		this.platforms = new ArrayList<PlatformItem>();

		// Each platform ShareSDK reports becomes one item holding its id, the icon from
		// getPlatformIcon (null for unmapped ids), the localized name found by the platform name,
		// and the raw name.
		Platform[] pArray = ShareSDK.getPlatformList(this);
		for (Platform p : pArray) {
			PlatformItem item = new PlatformItem(p.getId(), this.getPlatformIcon(p.getId()), this.getString(cn.sharesdk.framework.utils.R.getStringRes(this, p.getName())), p.getName());
			this.platforms.add(item);
		}
		
		// The list is fully built before the grid adapter is made.
		this.gridAdapter = new PlatformGridAdapter(this);
	}
	
	/**
	 * The image is written only when the file is absent, so an existing file at this path is
	 * reused as is. Any failure deletes the file begun and clears imagePath.
	 */
	private void saveShareImage() {
		try {
			// The file lives in ShareSDK's cache folder under a fixed name, so every run and every
			// instance shares it.
			ShareInvitationActivity.imagePath = cn.sharesdk.framework.utils.R.getCachePath(this, null)+"pic_glance_back.jpg"; // 图片名字
 			File file = new File(ShareInvitationActivity.imagePath); // 将要存储图片
 			if (!file.exists()) {
 				file.createNewFile();
 				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_pic);
 				FileOutputStream fos = new FileOutputStream(file);
 				try {
 					// compress returns false instead of throwing when it cannot write, so that
 					// case is turned into an exception to reach the cleanup below. close runs in
 					// the finally either way.
 					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
 						throw new IOException("the share image was not written");
 					fos.flush();
 				} finally {
 					fos.close();
 				}
 			}
		} catch (Throwable t) {
 			t.printStackTrace();
 			// a partial image is not kept to be reused on later runs
 			if (ShareInvitationActivity.imagePath != null)
 				new File(ShareInvitationActivity.imagePath).delete();
 			ShareInvitationActivity.imagePath = null;
 		}
	}
	
	
	@Override
	protected void handleBackKey(int i) {
		
		// Only the back key closes the screen; other key codes are ignored.
		if (i == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
	}
	
	public void loadItems(List<NameValuePair> params) {
		if (this.loadEnabled) {
			// Each request starts with perpage=3 and then adds the caller's pairs; null adds none.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("perpage", "3"));
			if (params != null) {
				nvps.addAll(params);
			}
			
			new InviteLoadTask(this, this).execute(nvps);
		}
	}
	
	public List<PlatformItem> getPlatforms() {
		return this.platforms;
	}
	
	public void loadNextPage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No base query is copied, so the request carries only the page. The integer sum comes
		// before the string join, so a currentPage of 1 gives "2".
		params.add(new BasicNameValuePair("page", data.currentPage + 1 + ""));
		
		this.loadItems(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentLayout(R.layout.share_invitation);
		super.setTitleRes(R.string.invitation_title);
		
		// Platforms must load before initViews, which fills and sizes the grid from them. The
		// share image is saved last, so imagePath is not set until then.
		this.loadPlatforms();
		this.initViews();
		
		this.saveShareImage();
	}

}
