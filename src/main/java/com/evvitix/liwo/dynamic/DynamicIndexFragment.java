/*
 * Builds a home screen whose layout comes from a server description. LoadData fetches it in the
 * background and picks the FooterBean whose flag is 22. initView turns each middle module into an
 * ad carousel or a menu view, each followed by a spacer, and addView places them in the scroll
 * container in the order given by sortList. After each load, two more tasks run: one appends a
 * recommended-goods grid below the modules, and one may show a card dialog once per card id. Ad,
 * menu and grid clicks open other activities chosen by numeric flags. Two SharedPreferences files
 * keep a first-run counter and the last shown card id.
 */
package com.evvitix.liwo.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.AllLikeActivity;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuActivity;
import com.evvitix.liwo.activity.LiWuClassifyNewActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.adapter.IndexAdapter;
import com.evvitix.liwo.dynamic.model.FooterBean;
import com.evvitix.liwo.dynamic.model.FooterMiddleBean;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;
import com.evvitix.liwo.dynamic.model.TopBean;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10002;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10003;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10004;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10005;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10007;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10008;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10009;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_10015;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_30000;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_30001;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_30002;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_30003;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_30004;
import com.evvitix.liwo.dynamic.view.DynamicMeunView_30005;
import com.evvitix.liwo.dynamic.view.IDynamicMeunView;
import com.evvitix.liwo.fragment.BaseFragment;
import com.evvitix.liwo.model.Ads_0_Info;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.MenusMode;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.DynamicService;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.LiWuCardService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.DynamicAdsView;
import com.evvitix.liwo.view.DynamicAdsView_10015;
import com.evvitix.liwo.view.LiWuCardDialog;
import com.evvitix.liwo.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click callback for ad carousels, menu views and the goods grid adapter, so every
 * click on the page is routed through the methods below.
 */
public class DynamicIndexFragment extends BaseFragment implements DynamicAdsView.AdvertisementOnclik,IDynamicMeunView ,IndexAdapter.IndexClick{
	protected static final String TAG = "DynamicIndexFragment";

	private View parentView;
	private BaseActivity baseActivity;
	private LinearLayout mContainer;
	private ScrollView mScrollView;
	/**
	 * The task for the most recent load; loadData() replaces it, and onDestroyView cancels it.
	 */
	private LoadData loadData;
	/**
	 * Set only when a load returns a non-null result; initTop, initView and addView all read it
	 * afterwards.
	 */
	private FooterBean footerBean;

	/**
	 * Becomes visible when a load yields no bean; tapping it runs loadData() again.
	 */
	private TextView tv_reload;

	/**
	 * Sequence of "Ads"/"Menus" entries that drives the order used by addView; if a new bean has
	 * an empty sort list, the previous value stays.
	 */
	private List<String> sortList;

	/**
	 * Views built by initView, in module order; addView consumes each list with its own index.
	 */
	private List<LinearLayout> adsViewList;
	private List<LinearLayout> meunViewList;
	private List<LinearLayout> nullLayoutList;


	/**
	 * Holds only the most recently built menu view.
	 */
	private LinearLayout meunView;

	/**
	 * 构建广告分页对象Map
	 */
	private Map<Integer, DynamicAdsView> dynamicAdsViewMaps;
	/**
	 * Stored by setBackClickListener.
	 */
	View.OnClickListener changeCityClickListener;

	/**
	 * 下一个广告分页对象的编号
	 */
	private int dynamicAdsViewID = 0;

	private RelativeLayout linnerMainfragment;



	/** 动态页面 头部 */
	public CommonTitleBar titleBar;


	/***
	 * 提供接口在子元素加载的时候，接口的回调操作
	 */
	private IDynamicIndex iDynamicIndex;

	/**
	 * Started after every LoadData completion and cancelled in onDestroyView.
	 */
	private LoadLiWuCardManager loadLiWuCardManager;
	
	/**
	 * Inflates the page, wires the title bar, shows the loading dialog and starts the first load;
	 * LoadData.onPostExecute later dismisses that dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.dynamic_fragment_index, container, false);
		baseActivity = (BaseActivity) getActivity();
		loadTitleBar (parentView);
		mContainer = (LinearLayout) parentView.findViewById(R.id.ll_indexpage_container);
		linnerMainfragment = (RelativeLayout)parentView.findViewById(R.id.linner_mainfragment);
		mScrollView = (ScrollView) parentView.findViewById(R.id.sv_container);
		tv_reload = (TextView) parentView.findViewById(R.id.tv_reload);
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		// If the loading dialog cannot be created or shown, the error is only logged and loading
		// still goes ahead.
		try{
			//方法必须在主线程执行，否则出现异常
			mDialog = new LoadingDialog(getActivity(),R.style.loading_dialog,null);
			if(mDialog!=null)
				mDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		loadData();
		// The counter reads 0 when nothing is stored yet, so the guide overlay from the ViewStub
		// appears only on the first creation. The counter is then stored incremented: on first
		// launch 0 shows the overlay and stores 1; the next launch reads 1, shows nothing and
		// stores 2.
		int count = getYinDaoCount();

		if(count == 0)
		{
			ViewStub stub = (ViewStub)parentView.findViewById(R.id.viewstub);
			stub.inflate();
			// Tapping the overlay hides it for this view only; the stored counter is what keeps it
			// from showing again.
			parentView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
		}
		count++;
		setYinDaoCount(count);
		
		return parentView;
	}

	/**
	 * The listener hears loadStart before the request begins. A new task object is needed on every
	 * call because an AsyncTask instance can execute only once.
	 */
	private void loadData() {
		if (iDynamicIndex != null) {
			iDynamicIndex.loadStart();
		}
		loadData = new LoadData();
		loadData.execute();
	}



	private void initTop() {
		if (footerBean != null && footerBean.getTopBean() != null) {

			TopBean topBean = footerBean.getTopBean();


			/***
			 * Header_10020 头部
			 */
			if (topBean.getModule_id().equals("Header_10020")) {

			}
		}
	}


	/**
	 * Stores the listener in changeCityClickListener.
	 */
	public void setBackClickListener(View.OnClickListener listener){
		this.changeCityClickListener = listener;
	}
	/**
	 * Height in pixels of every spacer LinearLayout placed between modules.
	 */
	private int jianJu = 1;

	/**
	 * Creates the lists and the map on first use and keeps them across loads; only removeViews
	 * empties and nulls them. Requires footerBean to be non-null, which holds because the method
	 * is only reached after a non-null result.
	 */
	private void initView() {

		if (adsViewList == null) {
			adsViewList = new ArrayList<LinearLayout>();
		}
		if (meunViewList == null) {
			meunViewList = new ArrayList<LinearLayout>();
		}

		if (nullLayoutList == null) {
			nullLayoutList = new ArrayList<LinearLayout>();
		}
		if (dynamicAdsViewMaps == null) {
			dynamicAdsViewMaps = new HashMap<Integer, DynamicAdsView>();
		}

		List<FooterMiddleBean> footerMiddleBeans = footerBean.getMiddleBeans();
		// With no middle modules, the lists exist but gain nothing, so addView places no module
		// views.
		if (footerMiddleBeans == null || footerMiddleBeans.size() == 0) {
			return;
		}

		// Set when a module id was recognised. It makes exactly one spacer per recognised module,
		// so spacer i lines up with module i. Unknown ids add neither a view nor a spacer.
		boolean isAddLayout = false;
		for (FooterMiddleBean footerMiddleBean : footerMiddleBeans) {
			/**
			 * 轮播广告
			 */

			if(footerMiddleBean.getModule_id().equals("Ads_10014")){
				DynamicAdsView_10015 adsView = new DynamicAdsView_10015(baseActivity, 0,
						ImageView.ScaleType.CENTER_CROP);
				adsView.setOnPageChangeListener();
				adsView.setAdvertisementOnclik(this);
				if (footerMiddleBean.getAds_0_Infos() == null
						|| footerMiddleBean.getAds_0_Infos().size() == 0) {
					adsView.hideView();
				} else {
					adsView.notifyDataSetChanged(footerMiddleBean.getAds_0_Infos());
				}

				adsViewList.add(adsView);
				// Keys are handed out consecutively from dynamicAdsViewID, which is what lets
				// startAds and stopAds walk keys 0 to size-1.
				dynamicAdsViewMaps.put(dynamicAdsViewID, adsView);
				dynamicAdsViewID++;
				isAddLayout = true;
			}else if(footerMiddleBean.getModule_id().equals("Ads_10016")){
				DynamicAdsView_10015 adsView = new DynamicAdsView_10015(baseActivity, 0,
						ImageView.ScaleType.CENTER_CROP);
				adsView.setOnPageChangeListener();
				adsView.setAdvertisementOnclik(this);
				if (footerMiddleBean.getAds_0_Infos() == null
						|| footerMiddleBean.getAds_0_Infos().size() == 0) {
					adsView.hideView();
				} else {
					adsView.notifyDataSetChanged(footerMiddleBean.getAds_0_Infos());
				}

				adsViewList.add(adsView);
				dynamicAdsViewMaps.put(dynamicAdsViewID, adsView);
				dynamicAdsViewID++;
				isAddLayout = true;
			}
/***
 * 菜单
 */
			else if (footerMiddleBean.getModule_id().equals("Menus_10002")) {

				// Each menu view is tagged with its module id and appended to meunViewList in
				// module order.
				meunView = new DynamicMeunView_10002(baseActivity,
						footerMiddleBean.getMenus_0_Infos(), this,footerMiddleBean.getModule_bg(),footerMiddleBean.getModule_bgColor());
				meunView.setTag("Menus_10002");
				meunViewList.add(meunView);
				isAddLayout = true;
			} else if (footerMiddleBean.getModule_id().equals("Menus_10003")) {
				meunView = new DynamicMeunView_10003(baseActivity,
						footerMiddleBean.getMenus_0_Infos(),this,footerMiddleBean.getModule_bg(),footerMiddleBean.getModule_bgColor(),Integer.valueOf(footerMiddleBean.getModule_id().substring(6)));
				meunView.setTag("Menus_10003");
				meunViewList.add(meunView);
				isAddLayout = true;
			} else if (footerMiddleBean.getModule_id().equals("Menus_10004")) {
				meunView = new DynamicMeunView_10004(baseActivity,
						footerMiddleBean.getMenus_0_Infos(), this,footerMiddleBean.getModule_bg(),footerMiddleBean.getModule_bgColor());
				meunView.setTag("Menus_10004");
				meunViewList.add(meunView);
				isAddLayout = true;
			} else if (footerMiddleBean.getModule_id().equals("Menus_10005")) {
				meunView = new DynamicMeunView_10005(baseActivity,
						footerMiddleBean.getMenus_0_Infos(), this,footerMiddleBean.getModule_bg(),footerMiddleBean.getModule_bgColor());
				meunView.setTag("Menus_10005");
				meunViewList.add(meunView);
				isAddLayout = true;
			} else if (footerMiddleBean.getModule_id().equals("Menus_10007")) {
				meunView = new DynamicMeunView_10007(baseActivity,
						footerMiddleBean.getMenus_0_Infos(), this,footerMiddleBean.getModule_bg(),footerMiddleBean.getModule_bgColor());
				meunView.setTag("Menus_10007");
				meunViewList.add(meunView);
				isAddLayout = true;
			} else if (footerMiddleBean.getModule_id().equals("Menus_10008")) {
				meunView = new DynamicMeunView_10008(baseActivity,
						footerMiddleBean.getMenus_0_Infos(), this, footerMiddleBean.getModule_bg(), footerMiddleBean.getModule_bgColor(), Integer.valueOf(footerMiddleBean.getModule_id().substring(6)));
				meunView.setTag("Menus_10008");
				meunViewList.add(meunView);
				isAddLayout = true;

			}else if (footerMiddleBean.getModule_id().equals("Menus_10009")) {
				// Menus_10009 and the 3000x views get only the activity and items, so their clicks
				// do not come back through clickMeun.
				meunView = new DynamicMeunView_10009(baseActivity,
						footerMiddleBean.getMenus_0_Infos());
				meunView.setTag("Menus_10009");
				meunViewList.add(meunView);
				isAddLayout = true;
			}else if(footerMiddleBean.getModule_id().equals("Menus_10015")){
				meunView = new DynamicMeunView_10015(baseActivity,
						footerMiddleBean.getMenus_0_Infos(),this,footerMiddleBean.getModule_bg(),footerMiddleBean.getModule_bgColor());
				meunView.setTag("Menus_10015");
				meunViewList.add(meunView);
				isAddLayout = true;
			
				
				
				
			}else if(footerMiddleBean.getModule_id().equals("Menus_30000")){
				meunView = new DynamicMeunView_30000(baseActivity,
						footerMiddleBean.getMenus_0_Infos());
				meunView.setTag("Menus_30000");
				meunViewList.add(meunView);
				isAddLayout = true;
				
				
			} 
			  else if(footerMiddleBean.getModule_id().equals("Menus_30001")){
					meunView = new DynamicMeunView_30001(baseActivity,
							footerMiddleBean.getMenus_0_Infos());
					meunView.setTag("Menus_30001");
					meunViewList.add(meunView);
					isAddLayout = true;
					
					
				}
			
			
			
			else if(footerMiddleBean.getModule_id().equals("Menus_30002")){
				meunView = new DynamicMeunView_30002(baseActivity,
						footerMiddleBean.getMenus_0_Infos());
				meunView.setTag("Menus_30002");
				meunViewList.add(meunView);
				isAddLayout = true;
				
				
			}
			
			else if(footerMiddleBean.getModule_id().equals("Menus_30003")){
				meunView = new DynamicMeunView_30003(baseActivity,
						footerMiddleBean.getMenus_0_Infos());
				meunView.setTag("Menus_30003");
				meunViewList.add(meunView);
				isAddLayout = true;
				
				
			}
			
			else if(footerMiddleBean.getModule_id().equals("Menus_30004")){
				meunView = new DynamicMeunView_30004(baseActivity,
						footerMiddleBean.getMenus_0_Infos());
				meunView.setTag("Menus_30004");
				meunViewList.add(meunView);
				isAddLayout = true;
				
				
			} else if(footerMiddleBean.getModule_id().equals("Menus_30005")){
				// Menus_30005 also receives the activity's image loader.
				meunView = new DynamicMeunView_30005(baseActivity,
						footerMiddleBean.getMenus_0_Infos(),baseActivity.getImageLoader());
				meunView.setTag("Menus_30005");
				meunViewList.add(meunView);
				isAddLayout = true;


			} 
			
			
			

			/*** 每个模块后添加一个间隔 */
			if(isAddLayout)
			{
				// The spacer is transparent (color 0) and jianJu pixels tall; the flag is reset so
				// the next module is judged on its own.
				LinearLayout nullLayout  = new LinearLayout(baseActivity);
				nullLayout.setTag("isNullLayout");
				nullLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, jianJu));
				nullLayout.setBackgroundColor(0);
				nullLayoutList.add(nullLayout);
				isAddLayout = false;
			}
		}
	}

	/**
	 * An empty sort list shows a toast and finishes the hosting activity. Otherwise each "Ads"
	 * entry takes the next ad view, each "Menus" entry takes the next menu view, and after every
	 * entry the next spacer is inserted, whether or not a view was placed. Example: sortList [Ads,
	 * Menus, Ads] with two ads, one menu and three spacers gives ad0, sp0, menu0, sp1, ad1, sp2.
	 */
	private void addView() {
		if (sortList == null || sortList.size() == 0) {
			SystemUtil.showToast(baseActivity, "没有数据!");
			baseActivity.finish();
			return;
		}

		if (mContainer != null) {
			mContainer.removeAllViews();
		}

		if (sortList == null || sortList.size() == 0) {
			return;
		}


		// position counts every insert, so views are appended in walk order.
		int position = 0;
		int indexMeun = 0;
		int indexAds = 0;
		int indexNull = 0;
		boolean isMenuAdd = false;
		for (String sort : sortList) {
			if (sort.equals("Ads")) {
				if (indexAds < adsViewList.size()) {
					mContainer.addView(adsViewList.get(indexAds),position++);
					indexAds++;
				}

			} else if (sort.equals("Menus")) {
				if (!isMenuAdd && meunViewList.size() != 0 && indexMeun < meunViewList.size()) {
					mContainer.addView(meunViewList.get(indexMeun),position++);
					indexMeun++;
				}
			}
			
			if(indexNull < nullLayoutList.size())
			{
				mContainer.addView(nullLayoutList.get(indexNull++),position++);
			}
		}

		if(footerBean!=null&&footerBean.getPage_bg()!=null)
			if(!footerBean.getPage_bg().equals("")){
			}
		// After a rebuild, the page scrolls back to the top and a carousel is started.
		if (mScrollView != null) {
			mScrollView.scrollTo(0, 0);
		}

		startAds();
	}

	/**
	 * Empties each view's children, clears the lists and nulls them so the next initView recreates
	 * them. It must run while mContainer is still non-null, because it ends with
	 * mContainer.removeAllViews().
	 */
	private void removeViews() {

		if(adsViewList!=null){
			for (LinearLayout adsView : adsViewList) {
				adsView.removeAllViews();
			}
			adsViewList.clear();
			adsViewList = null;
		}
		if(meunViewList!=null){
			for (LinearLayout menusView : meunViewList) {
				menusView.removeAllViews();
			}
			meunViewList.clear();
			meunViewList = null;
		}
		
		if(nullLayoutList!=null){
			for (LinearLayout nullView : nullLayoutList) {
				nullView.removeAllViews();
			}
			nullLayoutList.clear();
			nullLayoutList = null;
		}
		

		if (dynamicAdsViewMaps != null) {
			dynamicAdsViewMaps.clear();
		}
		if (sortList != null) {
			sortList.clear();
		}
		dynamicAdsViewMaps = null;
		sortList = null;

		mContainer.removeAllViews();
	}

	/***
	 * 16进制颜色
	 */
	void setPreBackGroud(View pre, String backGroud) {

		if (backGroud == null || backGroud.equals("") || backGroud.length() != 6) {
			return;
		}
		int R = Integer.parseInt(backGroud.substring(0, 2), 16);
		int G = Integer.parseInt(backGroud.substring(2, 4), 16);
		int B = Integer.parseInt(backGroud.substring(4, 6), 16);
		int Alpha = Color.rgb(R, G, B);
		pre.setBackgroundColor(Alpha);
	}

	@Override
	public void clickMeun(Menus_0_Info menusMode) {
		startActivity(menusMode);
	}

	@Override
	public void setAdvertisement(View view) {
		Ads_0_Info adsMode = (Ads_0_Info)view.getTag();
		if (adsMode != null) {

			Intent intent;
			switch (adsMode.getFlag()) {
				case 21:
					// 当为21时跳转到单个文章的webView
					intent = new Intent(baseActivity, SettingAbout.class);
					intent.putExtra("title", adsMode.getTitle());
					intent.putExtra("url", adsMode.getUrlSite());
					intent.putExtra("logo", adsMode.getLogo());
					intent.putExtra("id", adsMode.getInforID());
					intent.putExtra("isShowBack", true);
					if (adsMode.getUrlSite() != null&& !adsMode.getUrlSite().trim().equals("")) {
						startActivity(intent);
					}
					break;
				case 2:
					// 当为2时跳转到单个礼物
					intent = new Intent(baseActivity,GiftsDetalisActivity.class);
					intent.putExtra("productId", adsMode.getInforID());
					startActivity(intent);
					break;
			}

		}
	}

	/***
	 * 处理菜单点击事件
	 * 
	 * @param menus_0_Info
	 */
	private void startActivity(Menus_0_Info menus_0_Info) {
		// Copies the menu item into a MenusMode before dispatching on its flag. Flag 0 does
		// nothing. Flag 21 opens a web page, and a blank URL nulls the intent. Flags 42 and 2 both
		// open LiWuActivity and differ only in the "flag" extra (1 versus 0). Any other flag shows
		// a toast. A null intent is never started.
		Intent intent = null;
		MenusMode menuMode = new MenusMode();

		menuMode.setId(menus_0_Info.getTypeID());
		menuMode.setName(menus_0_Info.getTitle());
		menuMode.setFlag(menus_0_Info.getFlag());
		menuMode.setUrlSite(menus_0_Info.getUrlSite());

		if (menuMode.getFlag() == 0) {

		} else {
			switch (menuMode.getFlag()) {
				case 21:
					// 当为21时跳转到单个文章的webView
					intent = new Intent(baseActivity, SettingAbout.class);
					intent.putExtra("title", menuMode.getName());
					intent.putExtra("url", menuMode.getUrlSite());
					intent.putExtra("id", menuMode.getId());
					if (menuMode.getUrlSite() == null
							|| menuMode.getUrlSite().trim().equals("")) {
						intent = null;
					}
					break;
				case 42:
					//礼物列表
					intent = new Intent(baseActivity, LiWuActivity.class);
					intent.putExtra("typeId", menuMode.getId());
					intent.putExtra("flag",1);
					intent.putExtra("title", menuMode.getName());
					break;
				case 2:
					// 当为2时跳转到礼物列表
					intent = new Intent(baseActivity, LiWuActivity.class);
					intent.putExtra("typeId", menuMode.getId());
					intent.putExtra("flag",0);
					intent.putExtra("title", menuMode.getName());
					break;
				default:
					SystemUtil.showToast(baseActivity, "下载最新版才有该功能!");
					break;
			}
			if(intent != null)
				startActivity(intent);
		}
	}

	



	/**
	 * Stops every carousel found under keys 0 to size-1 and clears isStartAutoAds, so a later
	 * startAds can start one again.
	 */
	public void stopAds() {
		if (dynamicAdsViewMaps == null || dynamicAdsViewMaps.size() == 0) {
			return;
		}
		for (int index = 0; index < dynamicAdsViewMaps.size(); index++) {
			DynamicAdsView dynamicAdsView = dynamicAdsViewMaps.get(index);
			if (dynamicAdsView != null && dynamicAdsViewMaps.containsKey(index)) {
				isStartAutoAds = false;
				if(dynamicAdsView instanceof DynamicAdsView_10015){
					((DynamicAdsView_10015) dynamicAdsView).ExecutorServiceStop();
				}else if(dynamicAdsView instanceof DynamicAdsView_10015){
					((DynamicAdsView_10015) dynamicAdsView).ExecutorServiceStop();
				}
				
			}
		}
	}

	/**
	 * Shared by all carousels; true once startAds has started one.
	 */
	private boolean isStartAutoAds;

		/**
		 * 只启动一个广告的自动轮播，避免重复启动
		 */
		public void startAds() {

			// Starts the first carousel that has a non-zero page count while the flag is false,
			// then skips the rest. Example: with key 0 holding a carousel of 0 pages and key 1 one
			// of 3 pages, key 0 is passed over and key 1 starts.
			if (dynamicAdsViewMaps == null || dynamicAdsViewMaps.size() == 0) {
				return;
			}

			for (int index = 0; index < dynamicAdsViewMaps.size(); index++) {
				DynamicAdsView dynamicAdsView = dynamicAdsViewMaps.get(index);
				if(dynamicAdsView instanceof DynamicAdsView_10015 ){
					if (dynamicAdsView != null && dynamicAdsViewMaps.containsKey(index) && dynamicAdsView != null
							&& ((DynamicAdsView_10015)dynamicAdsView).getImg_pageViewsSize() != 0 && dynamicAdsView != null
							&& ((DynamicAdsView_10015)dynamicAdsView).getImg_pageViewsSize() != 0 && !isStartAutoAds) {
						isStartAutoAds = true;
						((DynamicAdsView_10015)dynamicAdsView).ExecutorServiceStart();
					}
				}else if(dynamicAdsView instanceof DynamicAdsView_10015 ){
					if (dynamicAdsView != null && dynamicAdsViewMaps.containsKey(index) && dynamicAdsView != null
							&& ((DynamicAdsView_10015)dynamicAdsView).getImg_pageViewsSize() != 0 && dynamicAdsView != null
							&& ((DynamicAdsView_10015)dynamicAdsView).getImg_pageViewsSize() != 0 && !isStartAutoAds) {
						isStartAutoAds = true;
						((DynamicAdsView_10015)dynamicAdsView).ExecutorServiceStart();
					}
				}
				
				
			}
		}

	/**
	 * Called both here and at the end of addView; the shared flag keeps the second call from
	 * starting another carousel.
	 */
	@Override
	public void onResume() {

		startAds();
		super.onResume();
	}

	/**
	 * Auto-rotation stops whenever the fragment is no longer visible.
	 */
	@Override
	public void onStop() {
		stopAds();
		super.onStop();
	}

	/**
	 * 设置接口回调对象
	 * 
	 * @param iDynamicIndex
	 */
	public void setIDynamicIndex(IDynamicIndex iDynamicIndex) {
		// loadData() first runs in onCreateView, so the listener must be set before the view is
		// created for it to receive the first loadStart.
		this.iDynamicIndex = iDynamicIndex;
	}

	/***
	 * 在子元素加载的时候，接口的回调操作
	 * 
	 */
	public interface IDynamicIndex {
		/** 开始加载回调 */
		public void loadStart();

		/** 加载结束回调 */
		public void loadEnd();
	}

	/**
	 * Returns the first bean with flag 22. It returns null when the list is empty or has no match,
	 * or when the request throws; the exception is only logged.
	 */
	class LoadData extends AsyncTask<Void, Void, FooterBean> {

		@Override
		protected FooterBean doInBackground(Void... params) {
			if (isCancelled())
				return null;
			try {
				// The app's version code is sent with the request.
				List<FooterBean> listFooterBeens = DynamicService.getAppDynamicHomeMenus(SystemUtil.getVerCode(baseActivity))
						.getFooterBeans();

				if (listFooterBeens != null && listFooterBeens.size() > 0) {
					for (FooterBean footerBean : listFooterBeens) {
						if (footerBean.getFlag() == 22) {
							return footerBean;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(FooterBean result) {
			if (isCancelled())
				return;

			// A result hides the reload prompt and rebuilds the page. initView must run before
			// addView, because addView only reads the lists that initView fills.
			if (result != null) {
				if (tv_reload != null && tv_reload.getVisibility() == View.VISIBLE) {
					tv_reload.setVisibility(View.GONE);
				}
				footerBean = result;

				if (footerBean.getSortList() != null && footerBean.getSortList().size() != 0) {
					sortList = footerBean.getSortList();
				}

				initTop();
				initView();
				addView();

			} else {
				if (tv_reload != null) {
					tv_reload.setVisibility(View.VISIBLE);
				}
			}

			// loadEnd, the dialog dismissal and the two follow-up tasks run after both successful
			// and failed loads.
			if (iDynamicIndex != null) {
				iDynamicIndex.loadEnd();
			}
			
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			// Each completed load starts a fresh card check and a fresh recommended-goods fetch.
			loadLiWuCardManager = new LoadLiWuCardManager();
			loadLiWuCardManager.execute();
			
			loadRecommendGoods();
		}

	}
	
	/**
	 * Cancels the tasks first so their isCancelled guards keep them from touching views about to
	 * be dropped. removeViews runs before mContainer is nulled, since it calls
	 * mContainer.removeAllViews().
	 */
	@Override
	public void onDestroyView() {
		if (loadData != null) {
			loadData.cancel(true);
		}
		if (loadRecommendGoodsData != null) {
			loadRecommendGoodsData.cancel(true);
		}
		if (loadLiWuCardManager != null) {
			loadLiWuCardManager.cancel(true);
		}
		removeViews();

		mContainer = null;

		if (sortList != null) {
			sortList.clear();
			sortList = null;
		}

		if(adsViewList!=null){
			adsViewList.clear();
			adsViewList = null;
		}
		
		if(meunViewList!=null){
			meunViewList.clear();
			meunViewList = null;
		}
		
		if(nullLayoutList!=null){
			nullLayoutList.clear();
			nullLayoutList = null;
		}
		
		
		if (dynamicAdsViewMaps != null) {
			dynamicAdsViewMaps.clear();
			dynamicAdsViewMaps = null;
		}


		parentView = null;
		mGridView = null;
		adapter = null;
		if(productModles != null){
			productModles.clear();
			productModles = null;
		}
		meunView = null;
		linnerMainfragment = null;
		super.onDestroyView();
	}
	/***
	 * 加载ｔｉｔｌｅ
	 */
	private  void loadTitleBar (View view){
		// The left button opens the category screen, and the right image button opens
		// AllLikeActivity.
		titleBar = (CommonTitleBar)view.findViewById(R.id.view_titleber);
		titleBar.setTitleImage(R.drawable.logo_2_title);

		titleBar.setBackButtonBG(R.drawable.icon_classify);
		titleBar.getWidget_Button().setText("分类"); // the word on the placeholder of the missing icon
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(baseActivity,LiWuClassifyNewActivity.class);
				startActivity(intent);
			}
		});

		titleBar.setImageButtonText("动态");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, AllLikeActivity.class);
				startActivity(intent);
			}
		});
	}

	private LoadRecommendGoodsData loadRecommendGoodsData;

	private GridView mGridView;
	private IndexAdapter adapter;
	/**
	 * The same list instance is handed to the adapter and refilled in place by
	 * LoadRecommendGoodsData; clickBG indexes into it.
	 */
	private List<ProductModle> productModles = new ArrayList<ProductModle>();
	private void loadRecommendGoods() {
		loadRecommendGoodsData = new LoadRecommendGoodsData();
		loadRecommendGoodsData.execute();
	}
	
	/**
	 * Runs only when products exist. It inflates the section, binds the grid adapter, and sends
	 * the three tappable areas to the same list screen (typeId 0, flag 0). The spacer and section
	 * are appended at the end of the container, after the modules placed by addView, and each call
	 * appends another section.
	 */
	private void addRecommendGoodsView(){
		if(productModles!=null&&productModles.size()>0){
			
			
			LayoutInflater mInflater = getLayoutInflater(getArguments());
			View recommendView = mInflater.inflate(R.layout.liwu_recommend, null);
			mGridView = (GridView) recommendView.findViewById(R.id.product_gridview);
			adapter = new IndexAdapter(baseActivity,
					baseActivity.getImageLoader(), productModles,mGridView);
			adapter.setIndexClick(this);
			mGridView.setAdapter(adapter);

			TextView tv_dynamic_tittle = (TextView)recommendView.findViewById(R.id.tv_dynamic_tittle);
			tv_dynamic_tittle.setText("人气礼物");
			recommendView.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,LiWuActivity.class);
					intent.putExtra("typeId", 0);
					intent.putExtra("flag", 0);
					intent.putExtra("title", "人气礼物");
					baseActivity.startActivity(intent);
				}
			});
			
			recommendView.findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					Intent intent = new Intent(baseActivity,LiWuActivity.class);
					intent.putExtra("typeId", 0);
					intent.putExtra("flag", 0);
					intent.putExtra("title", "人气礼物");
					baseActivity.startActivity(intent);
				}
			});
			
			
			recommendView.findViewById(R.id.tv_more_liwu).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,LiWuActivity.class);
					intent.putExtra("typeId", 0);
					intent.putExtra("flag", 0);
					intent.putExtra("title", "人气礼物");
					baseActivity.startActivity(intent);
				}
			});
			//添加一个空格隔开
			LinearLayout nullLayout  = new LinearLayout(baseActivity);
			nullLayout.setTag("isNullLayout");
			nullLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, jianJu));
			nullLayout.setBackgroundColor(0);
			// Keeping the spacer in nullLayoutList lets removeViews empty it along with the
			// others.
			if(nullLayoutList != null){
				nullLayoutList.add(nullLayout);
			}
		mContainer.addView(nullLayout);
		
		
		mContainer.addView(recommendView);
	}
	}
	@Override
	public void clickBG(int position) {
		Intent intent = new Intent(baseActivity,GiftsDetalisActivity.class);
		intent.putExtra("productId", productModles.get(position).getProductId());
		baseActivity.startActivityForResult(intent, 2551);
	}



	/**
	 * A null result or missing return code does nothing. A success with items replaces the product
	 * list and appends the section. Any other code shows the server's message.
	 */
	class LoadRecommendGoodsData extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled())
				return null;
			return GoodsService.getRecommendGoodsList();
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (isCancelled())
				return;

			if (result != null && result.getReturnCode() != null) {
				if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {

					if(result.getProductModles() != null && result.getProductModles().size() > 0){
						productModles.clear();
						productModles.addAll(result.getProductModles());
						addRecommendGoodsView();
					}
					
					
				} else {
					SystemUtil.showToast(baseActivity,
							result.getReturnMsg());
				}
			}
		}
	}

	class LoadLiWuCardManager extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled())
				return null;
			// uId stays 0 when no user account is present and is sent as a string.
			int uId = 0;
			if (BaseApplication.getInstance().getUserAccount() != null)
				uId = BaseApplication.getInstance().getUserAccount().getuId();
			return LiWuCardService.activityMessage(uId+"", "10", "1");
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (isCancelled())
				return;

			// Only flag "0" matters. A dialog is shown when no card id is stored yet (0) or the
			// stored id differs; then the new id is saved. Example: stored 5 and card 7 shows the
			// dialog and stores 7; a later load returning card 7 shows nothing. The dialog object
			// is created once per fragment instance, and the id is saved even when it is not shown
			// again.
			if (result != null && result.getFlag()!=null) {
				if (result.getFlag().equals("0")) {
					int yinDaoLiwuCardCount = getYinDaoLiWuCardCount();
					if(yinDaoLiwuCardCount == 0 || result.getCardId() != yinDaoLiwuCardCount){
					if(liwuCardDialog == null){
						liwuCardDialog = new LiWuCardDialog(baseActivity, R.style.loading_dialog,result.getContent(),result.getCardId()+"");
						if(liwuCardDialog != null)
							liwuCardDialog.show();
					}
					yinDaoLiwuCardCount = result.getCardId();
					setYinDaoLiWuCardCount(yinDaoLiwuCardCount);
					}
				}
			}
		}
	}

	private Dialog liwuCardDialog;

	/**
	 * Reads key "count" from the private preferences file "liwu"; mode 0 is MODE_PRIVATE, and 0
	 * comes back when nothing is stored.
	 */
	public int getYinDaoCount() {
		SharedPreferences length = baseActivity
				.getSharedPreferences("liwu", 0);
		int count = length.getInt("count", 0);
		return count;
	}

	/**
	 * commit() writes synchronously on the calling thread, which here is the main thread during
	 * onCreateView.
	 */
	public void setYinDaoCount(int count) {
		SharedPreferences dataCache = baseActivity
				.getSharedPreferences("liwu", 0);

		SharedPreferences.Editor cacheEdit = dataCache.edit();

		cacheEdit.putInt("count", count);
		cacheEdit.commit();
	}
	
	/**
	 * Uses a separate file, "liwuka", where "count" holds the last card id shown, not a count.
	 */
	public int getYinDaoLiWuCardCount() {
		SharedPreferences length = baseActivity
				.getSharedPreferences("liwuka", 0);
		int count = length.getInt("count", 0);
		return count;
	}

	/**
	 * Stores the card id so that later loads can skip a dialog that was already shown.
	 */
	public void setYinDaoLiWuCardCount(int count) {
		SharedPreferences dataCache = baseActivity
				.getSharedPreferences("liwuka", 0);

		SharedPreferences.Editor cacheEdit = dataCache.edit();

		cacheEdit.putInt("count", count);
		cacheEdit.commit();
	}
}
