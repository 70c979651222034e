/*
 * Shows deals for one category in a pull-to-refresh list, with three drop-down popups for category
 * and subcategory, distance, and sort. Each popup choice changes a query field and restarts
 * loading. requestDeals builds request parameters from defaultParams, any caller extras, the
 * current filters and the application's coordinates, then runs a DealListTask. Scrolling to the
 * bottom asks for the next page, and onLoadComplete clears the refresh state and redraws. onCreate
 * must run initViews before resetAndLoad and the popup setup, because those use fields it sets;
 * initCategoryPopup must also run before the other two popups, since it sets display, which they
 * read for their width.
 */
package cn.evranix.tuan;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppConfig;
import unnamed.Category;
import unnamed.CategoryAdapter;
import unnamed.CommonUtils;
import unnamed.Deal;
import unnamed.DealListAdapter;
import unnamed.DealListTask;
import unnamed.DealRefreshListener;
import unnamed.OptionAdapter;
import unnamed.OptionItem;
import unnamed.PopupDismissListener;
import unnamed.ProductPage;
import unnamed.SubCategoryAdapter;

public class CateDealActivity extends BaseActivity 
implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	/**
	 * Set in the constructor to a DealHandler bound to this activity.
	 */
	protected Handler handler;
	
	private LinearLayout loadingView;
	private LinearLayout loadMoreBar;
	private LinearLayout emptyView;
	private TextView locationText;
	
	private ListView categoryList;
	private Display display;
	private ProductPage dealData;
	
	private PopupWindow categoryPopup;
	private PopupWindow sortPopup;
	private PopupWindow distancePopup;
	private DealListTask dealTask;
	
	private ArrayList<Category> categories;
	private ArrayList<Category> subCategories;
	
	private SharedPreferences preferences;
	
	/**
	 * Index into the application's category list. It starts from the launching intent and changes
	 * whenever a category or subcategory is chosen.
	 */
	private int categoryIndex = 0;
	/**
	 * Holds the selected category or subcategory id. The value "countdown" becomes is_countdown=1;
	 * any other non-null value is sent as catalog.
	 */
	private String categoryId = null;
	private String sortKey = null;
	private String distanceKey = null;
	/**
	 * Id of the selected subcategory, which subCategoryAdapter highlights. Choosing a top-level
	 * category that has no children resets it to "0".
	 */
	private String subCategoryId = "0";
	
	private PullToRefreshListView dealListView;
	private DealListAdapter dealAdapter;
	private CategoryAdapter categoryAdapter;
	private OptionAdapter sortAdapter;
	private SubCategoryAdapter subCategoryAdapter;
	private OptionAdapter distanceAdapter;
	
	private ArrayList<OptionItem> sortItems;
	private ArrayList<OptionItem> distanceItems;
	
	private ListView subCategoryList;
	private ListView sortList;
	private ListView distanceList;
	private FrameLayout categoryMask;
	
	/**
	 * Gates requestDeals: onLoadComplete sets it true and hideEmptyView sets it false, and while
	 * it is false every request is dropped.
	 */
	private boolean canLoad = true;

	/**
	 * Records whether the running request is a refresh, so onLoadComplete knows to end the
	 * pull-to-refresh animation.
	 */
	private boolean isRefreshing = false;
	/**
	 * Row in categoryList whose children are shown in the subcategory column, or -1 when that row
	 * has none.
	 */
	private int selectedCategory = 0;
	
	public CateDealActivity()
	{
		this.handler = new DealHandler(this);
	}

	/**
	 * These static accessors let other classes in the package read or replace this activity's
	 * private state. setDealData returns the page it stores.
	 */
	public static ProductPage getDealData(CateDealActivity activity)
	{
		return activity.dealData;
	}

	public static ProductPage setDealData(CateDealActivity activity, ProductPage dealData)
	{
		activity.dealData = dealData;
		return dealData;
	}

	public static boolean isRefreshing(CateDealActivity activity)
	{
		return activity.isRefreshing;
	}

	public static DealListAdapter getDealAdapter(CateDealActivity activity)
	{
		return activity.dealAdapter;
	}

	public static LinearLayout getEmptyView(CateDealActivity activity)
	{
		return activity.emptyView;
	}

	/**
	 * Refreshes with the current filters but, unlike resetAndLoad, does not clear the adapter or
	 * show the loading view first.
	 */
	public static void reload(CateDealActivity activity)
	{
		activity.refreshDeals();
	}

	public static PullToRefreshListView getDealListView(CateDealActivity activity)
	{
		return activity.dealListView;
	}

	@Override
	protected void handleBackKey(int keyCode)
	{
		// Keys other than back are ignored.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		 finish();
	}

	/**
	 * Parameters are added in a fixed order: defaults, then caller extras, then filters, then
	 * location last. For example, categoryId "5", sortKey "location" and distanceKey "3000" add
	 * catalog=5, sort=location, distance=3000 and location=lat,lng.
	 */
	public void requestDeals(boolean refresh,List<NameValuePair> appendParams)
	{
		if (this.canLoad)
		{
			this.isRefreshing = refresh;
			// A new task object is built for every request.
			this.dealTask = new DealListTask(this, this);
			List<NameValuePair> params = new ArrayList();
			if ((this.defaultParams != null) && (this.defaultParams.size() > 0))
			{
		        params.addAll(this.defaultParams);
			}
			if (appendParams != null)
				params.addAll(appendParams);
			
			if (this.categoryId != null)
			{
				if (this.categoryId.equals("countdown"))
					params.add(new BasicNameValuePair("is_countdown", "1"));
				else
					params.add(new BasicNameValuePair("catalog", this.categoryId));
			}
			if (this.sortKey != null)
			{
				params.add(new BasicNameValuePair("sort", this.sortKey));
			}
			if (this.distanceKey != null)
			{
				params.add(new BasicNameValuePair("distance", this.distanceKey));
			}
			params.add(new BasicNameValuePair("location", ((TTtuangouApplication)getApplication()).getLatitude() + "," + ((TTtuangouApplication)getApplication()).getLongitude()));
			
			// The single parameter list is wrapped in a one-element array for the task's execute
			// call.
			this.dealTask.execute(new List[] { params });
		}
	}

	/**
	 * Requests page dealData.page + 1, so a stored page of 2 sends page=3. It passes refresh
	 * false, so the rows loaded so far are not treated as a refresh. dealData must be non-null
	 * here.
	 */
	public void loadNextPage()
	{
		List params = new ArrayList();
		params.add(new BasicNameValuePair("page", (this.dealData.page + 1) + ""));
		requestDeals(false, params);
	}

	public void onLoadComplete()
	{
		// Only refresh requests, from a pull or from resetAndLoad, end the pull-to-refresh
		// animation.
		if (this.isRefreshing)
			this.dealListView.onRefreshComplete();
		//设置是否显示小图
		this.dealAdapter.setNoPicture(this.preferences.getBoolean("cn.evranix.tuan.intent.setting.SETTING_3G_NO_PIC", false));
		
		this.dealAdapter.notifyDataSetChanged();
		this.isRefreshing = false;
		// Reopens requestDeals for the next page or refresh.
		this.canLoad = true;
		this.loadingView.setVisibility(View.GONE);
		this.dealListView.setPullToRefreshEnabled(true);
		this.dealListView.invalidate();
	}

	/**
	 * Besides hiding the empty view, this blocks further requests until onLoadComplete runs again.
	 */
	public void hideEmptyView()
	{
		this.emptyView.setVisibility(View.GONE);
		this.canLoad = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Skips the check until a page with a non-zero size has been stored, which also keeps the
		// comparison below meaningful.
		if ((this.dealData == null) || (this.dealData.pageSize == 0)) return;
		// Loads the next page only when no rows remain below the visible ones and the list holds
		// more rows than dealData.pageSize.
		if (totalItemCount > this.dealData.pageSize && (totalItemCount - (firstVisibleItem + visibleItemCount)) == 0)
		{
			// Example: with pageSize 20, firstVisibleItem 11, visibleItemCount 10 and
			// totalItemCount 21, the gap is 21 - 21 = 0, so the next page is requested.
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the load-more bar that initViews made visible.
		this.loadMoreBar.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the category index from the intent and looks it up in the application's category list,
	 * which must already be loaded here. It then wires the buttons and the list, and builds the
	 * fixed distance options.
	 */
	private void initViews()
	{
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.categoryIndex = getIntent().getIntExtra("cn.evranix.tuan.intent.extra.NEAR_CATE ", 0);
		this.categoryId = ((TTtuangouApplication)getApplication()).getCategories().get(this.categoryIndex).id;
		// The initial sort key is "location", which matches the sort button text set below and the
		// adapter's showDistance being true.
		this.sortKey = "location";
		
		((Button)findViewById(R.id.cate)).setText(((TTtuangouApplication)getApplication()).getCategories().get(this.categoryIndex).name);
		setTitleText(((TTtuangouApplication)getApplication()).getCategories().get(this.categoryIndex).name);

		findViewById(R.id.cate).setOnClickListener(this);
		findViewById(R.id.region).setOnClickListener(this);
		findViewById(R.id.sort).setOnClickListener(this);
		
		((Button)findViewById(R.id.sort)).setText("距离(最近)");

		this.dealListView = ((PullToRefreshListView)findViewById(R.id.pull_refresh_list));
		this.dealListView.setOnScrollListener(this);
		this.dealListView.setOnRefreshListener(new DealRefreshListener(this, null));
		this.dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked position is shifted down by one to index dealData.deals.
				Deal deal = CateDealActivity.this.dealData.deals.get(position - 1);
				CommonUtils.openDeal(CateDealActivity.this, deal, deal.id);
			}
		});
		// This empty page is shared with dealAdapter until a load replaces it.
		this.dealData = new ProductPage();
		this.dealAdapter = new DealListAdapter(this, this.dealData);
		this.dealAdapter.showDistance = true;
		this.dealListView.setAdapter(this.dealAdapter);

		this.loadingView = ((LinearLayout)findViewById(R.id.loading));
		this.loadingView.setVisibility(View.VISIBLE);
		this.loadMoreBar = ((LinearLayout)findViewById(R.id.load_more_bar));
		this.loadMoreBar.setVisibility(View.VISIBLE);
		this.locationText = ((TextView)findViewById(R.id.location_text));
		this.locationText.setText(((TTtuangouApplication)getApplication()).getLocationName());

		this.emptyView = ((LinearLayout)findViewById(R.id.empty_item));

		((TextView)findViewById(R.id.empty_item_title)).setText("您当前区域的该品类暂无" + AppConfig.groupBuyName + "信息");
		((TextView)findViewById(R.id.empty_item_text)).setText("请先看其他的吧");

		// Each key is sent as the distance parameter and each label is shown on the region button;
		// the last option uses the key "0".
		this.distanceItems = new ArrayList();
		this.distanceItems.add(new OptionItem("1000", "1千米"));
		this.distanceItems.add(new OptionItem("3000", "3千米"));
		this.distanceItems.add(new OptionItem("5000", "5千米"));
		this.distanceItems.add(new OptionItem("10000", "10千米"));
		this.distanceItems.add(new OptionItem("0", "全城"));
	}
	
	/**
	 * If the category at the given row has children, this records it as expanded and fills the
	 * subcategory column, highlighting subCategoryId. Otherwise it sets selectedCategory to -1 and
	 * hides the column.
	 */
	private void selectCategory(int selected)
	{
		if ((this.categories.get(selected).children != null) && (this.categories.get(selected).children.size() > 0))
		{
			this.selectedCategory = selected;
			this.subCategoryList.setVisibility(View.VISIBLE);
			this.subCategories = this.categories.get(selected).children;
			this.subCategoryAdapter.setCategories(this.subCategories);
			this.subCategoryAdapter.setSelectedId(this.subCategoryId);
			this.subCategoryAdapter.notifyDataSetChanged();
		}else
		{
			this.selectedCategory = -1;
			this.subCategoryList.setVisibility(View.GONE);
		}
	}

	private void refreshDeals()
	{
	    requestDeals(true, null);
	}

	/**
	 * Gives the adapter a fresh empty ProductPage, shows the loading view, then sends a refresh
	 * request with the current filters.
	 */
	private void resetAndLoad()
	{
		this.dealAdapter.setPage(new ProductPage());
		this.dealAdapter.notifyDataSetChanged();
		this.loadingView.setVisibility(View.VISIBLE);
		requestDeals(true, null);
	}

	private void initCategoryViews(View view)
	{
		this.categoryList = ((ListView)view.findViewById(R.id.city));
		this.categoryList.setOnItemClickListener(this);
		// Starts empty; onClick fills it from the application the first time the category button
		// is pressed.
		this.categories = new ArrayList();

		this.categoryAdapter = new CategoryAdapter(this, this.categories, this.categoryIndex, 0);
		this.categoryList.setAdapter(this.categoryAdapter);
		this.categoryMask = ((FrameLayout)view.findViewById(R.id.city_mask));
		this.categoryMask.setOnClickListener(this);
		this.subCategoryList = ((ListView)view.findViewById(R.id.district));
		this.subCategoryList.setOnItemClickListener(this);
		this.subCategories = new ArrayList();

		this.subCategoryAdapter = new SubCategoryAdapter(this, this.subCategories, this.subCategoryId, 0);
		this.subCategoryList.setAdapter(this.subCategoryAdapter);
	}

	private void initSortViews(View view)
	{
		this.sortList = ((ListView)view.findViewById(R.id.dropdown_list));
		this.sortList.setOnItemClickListener(this);
		this.sortItems = new ArrayList();

		this.sortAdapter = new OptionAdapter(this, this.sortItems);
		this.sortList.setAdapter(this.sortAdapter);
	}

	private void initDistanceViews(View view)
	{
		this.distanceList = ((ListView)view.findViewById(R.id.dropdown_list));
		this.distanceList.setOnItemClickListener(this);
		this.distanceAdapter = new OptionAdapter(this, this.distanceItems);
		this.distanceList.setAdapter(this.distanceAdapter);
	}

	/**
	 * The popup is 90% of the screen wide and 60% high, so a 1080x1920 display gives 972x1152.
	 * This method also stores display, which the sort and distance popups need for their width.
	 */
	public void initCategoryPopup()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.category_list_dialog, null);
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		this.display = windowManager.getDefaultDisplay();
		this.categoryPopup = new PopupWindow(layout, (int)(this.display.getWidth() * 0.9D), (int)(this.display.getHeight() * 0.6D), true);

		this.categoryPopup.setBackgroundDrawable(new BitmapDrawable());
		this.categoryPopup.setFocusable(true);
		this.categoryPopup.setOnDismissListener(new PopupDismissListener(this, null));
		this.categoryPopup.setAnimationStyle(R.style.popup_animation);

		initCategoryViews(layout);
	}

	private void initSortPopup()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.bb_popwindow_dropdown, null);
		// Width is a third of the screen; the height follows the items.
		this.sortPopup = new PopupWindow(layout, (int)(this.display.getWidth() * 0.33D), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.sortPopup.setBackgroundDrawable(new BitmapDrawable());
		this.sortPopup.setFocusable(true);
		this.sortPopup.setOnDismissListener(new PopupDismissListener(this, null));
		this.sortPopup.setAnimationStyle(R.style.popup_animation);
		initSortViews(layout);
	}

	private void initDistancePopup()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.bb_popwindow_dropdown, null);
		// Same layout and sizing as the sort popup.
		this.distancePopup = new PopupWindow(layout, (int)(this.display.getWidth() * 0.33D), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.distancePopup.setBackgroundDrawable(new BitmapDrawable());
		this.distancePopup.setFocusable(true);
		this.distancePopup.setOnDismissListener(new PopupDismissListener(this, null));
		this.distancePopup.setAnimationStyle(R.style.popup_animation);
		initDistanceViews(layout);
	}

	@Override
	public void onClick(View v)
	{
	    if (v.getId() == R.id.cate)
	    {
	    	if (((TTtuangouApplication)getApplication()).getCategories() == null)
	    		CommonUtils.showToast(this, "获取分类数据中,请稍后！", Toast.LENGTH_SHORT);
	    	else
	    	{
	    		// The application's list is assigned directly, and only on the first open.
	    		if (this.categories.size() < 1)
	    			this.categories = ((TTtuangouApplication)getApplication()).getCategories();

	    		this.categoryAdapter.setCategories(this.categories);
	    		this.categoryAdapter.setSelectedIndex(this.categoryIndex);
	    		this.categoryAdapter.notifyDataSetChanged();
	    		selectCategory(this.categoryIndex);
	            
	            titleBar.container.setBackgroundResource(R.drawable.bb_btn_full);
	            
	    		// An x offset of 5% of the width centres the 90%-wide popup: 0.05 + 0.9 + 0.05 =
	    		// 1.
	    		this.categoryPopup.showAsDropDown(findViewById(R.id.header), (int)(this.display.getWidth() * 0.05D), 0);
	    		this.categoryPopup.update();
	    	}
	    }else if (v.getId() == R.id.region)
	    {
	    	titleBar.container.setBackgroundResource(R.drawable.bb_btn_full);
	    	// The distance and sort popups are each a third of the width, dropped at x offsets of
	    	// one third and two thirds under the header.
	    	this.distancePopup.showAsDropDown(findViewById(R.id.header), (int)(this.display.getWidth() * 0.33D), 0);
	    	this.distancePopup.update();
	    }else if (v.getId() == R.id.city_mask){
	    	this.categoryPopup.dismiss();
	    }else if (v.getId() == R.id.sort)
	    {
	    	if (((TTtuangouApplication)getApplication()).getSortOptions() == null)
	    		CommonUtils.showToast(this, "获取排序数据中,请稍后！", Toast.LENGTH_SHORT);
	    	else
	    	{
		    	if (this.sortItems.size() < 1)
		    	{
		    		// Copies every application sort option except the one keyed "default", and
		    		// only while sortItems is still empty.
		    		for (int i = 0; i < ((TTtuangouApplication)getApplication()).getSortOptions().size(); i++)
		    			if (!((TTtuangouApplication)getApplication()).getSortOptions().get(i).key.equals("default"))
		    			{
		    				this.sortItems.add(((TTtuangouApplication)getApplication()).getSortOptions().get(i));
		    			}	
		    	}
		    	this.sortAdapter.setItems(this.sortItems);
		    	this.sortAdapter.notifyDataSetChanged();
		    	
		        titleBar.container.setBackgroundResource(R.drawable.bb_btn_full);

		    	// More than six items caps the height at a third of the screen. Otherwise the
		    	// popup keeps the wrap-content height it was created with.
		    	if (this.sortItems.size() > 6)
		    		this.sortPopup.setHeight((int)(this.display.getHeight() * 0.33D));
		    	this.sortPopup.showAsDropDown(findViewById(R.id.header), (int)(this.display.getWidth() * 0.67D), 0);
		    	this.sortPopup.update();
	    	}
	    }
	    // The superclass handler runs after the branches here, for every click.
	    super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    super.setContentLayout(R.layout.cat_deal);
	    setTitleRes(R.string.page_title_short_deal_list);
	    initViews();
	    // Starts the first load with the category from the intent and the location sort set in
	    // initViews.
	    resetAndLoad();
	    initCategoryPopup();
	    initSortPopup();
	    initDistancePopup();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent == this.categoryList)
		{
			// Clicking the category row that is already expanded does nothing.
			if (position != this.selectedCategory)
			{
				// A category with children only expands its subcategory column and keeps the popup
				// open. A category without children is applied at once and the list reloads.
				if ((this.categories.get(position).children != null) && (this.categories.get(position).children.size() > 0))
				{
					this.selectedCategory = position;
					this.subCategoryList.setVisibility(View.VISIBLE);
					this.subCategories = this.categories.get(position).children;
					this.subCategoryAdapter.setCategories(this.subCategories);
					this.subCategoryAdapter.setSelectedId(this.subCategoryId);
					this.categoryAdapter.setSelectedIndex(this.selectedCategory);
					this.subCategoryAdapter.notifyDataSetChanged();
					this.categoryAdapter.notifyDataSetChanged();
				}else
				{
					((Button)findViewById(R.id.cate)).setText(this.categories.get(position).name);
					setTitleText(this.categories.get(position).name);
					this.subCategoryId = "0";
					this.subCategoryList.setVisibility(View.GONE);
					this.categoryIndex = position;
					this.categoryId = this.categories.get(position).id;
					this.categoryPopup.dismiss();
					resetAndLoad();
				}
			}
		}else if (parent == this.subCategoryList) {
			// Row 0 shows the parent category's name, and every other row shows its own name.
			// Either way, the row's id becomes both subCategoryId and categoryId.
			if (position == 0)
			{
				((Button)findViewById(R.id.cate)).setText(this.categories.get(this.selectedCategory).name);
				setTitleText(this.categories.get(this.selectedCategory).name);
			}else
			{
				((Button)findViewById(R.id.cate)).setText(this.subCategories.get(position).name);
				setTitleText(this.subCategories.get(position).name);
			}
			this.subCategoryId = this.subCategories.get(position).id;
			// Keeping the parent's index means the next time the popup opens, that parent is
			// highlighted and expanded.
			this.categoryIndex = this.selectedCategory;
			this.categoryId = this.subCategories.get(position).id;
			this.categoryPopup.dismiss();
			resetAndLoad();
		} else if (parent == this.distanceList) {
			((Button)findViewById(R.id.region)).setText(this.distanceItems.get(position).label);
			this.distanceKey = this.distanceItems.get(position).key;
			this.distancePopup.dismiss();
			resetAndLoad();
		}else if (parent == this.sortList) {
			((Button)findViewById(R.id.sort)).setText(this.sortItems.get(position).label);
			// Distances are shown on deal rows only when sorting by "location".
			if (this.sortItems.get(position).key.equals("location"))
				this.dealAdapter.showDistance = true;
			else
				this.dealAdapter.showDistance = false;
			this.sortKey = this.sortItems.get(position).key;
			this.sortPopup.dismiss(); 
		  resetAndLoad();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
	    // Each pause and resume is reported to MobclickAgent after the superclass call.
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume(){
		super.onResume();
	    MobclickAgent.onResume(this);
	}
}
