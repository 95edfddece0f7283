/*
 * Shows one product's detail screen. onCreate reads the productId extra and finishes at once when
 * it is missing or zero; otherwise it starts background loads for the product, the cart count and
 * the recommendations. LoadProduct stores the fetched model in the shared product field and calls
 * init, which fills the views and wires the click handlers, so every handler that reads product
 * depends on that load having finished. Like and collect taps change product locally, redraw
 * through refreshLike and refreshCollect, and then send the change with an AsyncTask. Buying goes
 * through the quantity popup built in showShopCar and then BuyNow, which opens PayActivity;
 * mfinish returns the like state to the caller.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.IndexAdapter;
import com.evvitix.liwo.adapter.ZanAdapter;
import com.evvitix.liwo.model.Ads_0_Info;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.DynamicAdsView_10016;
import com.evvitix.liwo.view.MyGridViewEmbedScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftsDetalisActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private ImageView brand_bg;
	private ImageView img_top;
	/**
	 * Icons for the liked, not-liked, collected and not-collected states. They are loaded once in
	 * onCreate, swapped by refreshLike and refreshCollect, and their callbacks are cleared in
	 * onDestroy.
	 */
	private Drawable drLike;
	private Drawable drNoLike;
	private Drawable drConllect;
	private Drawable drNoConllect;
	private TextView tvFansCount;

	private TextView product_name;
	private TextView new_price;
	/**
	 * Read from the productId extra. A value of 0 means no product was passed, and onCreate
	 * finishes. The id is also used for the recommendation request and the share link.
	 */
	private int productId;
	private TextView brand_name;
	private TextView brand_content;
	private TextView tv_like;
	/**
	 * Fans shown in mGridview through ZanAdapter. refreshFansList fills it from the product, the
	 * like handler adds or removes the current user's entry, and notifyDataSetChanged is called
	 * after each change.
	 */
	private List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();
	private MyGridViewEmbedScrollView mGridview;
	private TextView tv_shoucang;
	private TextView tv_shoucang_count;

	private Button discount;
	private Button btn_add;
	private Button free_delivery;
	private Button insert_to_shop_car;
	private ScrollView scroll_view;
	private View parent;

	private ImageLoader imageLoader;

	/**
	 * Used only to post the scroll-to-top in onCreate so that it runs after onCreate returns.
	 */
	private Handler handler = new Handler();

	private ZanAdapter adapter;

	private Button back;
	private Button shopcar;
	private Button share;
	private TextView tv_title;
	private TextView tv_like_count;
	private BuyNow buyNow;

	private GridView mGridView;
	private IndexAdapter indexAdapter;
	private LinearLayout ll_tuijian;

	private LoadProduct loadProduct;

	/**
	 * The popup's OK handler assigns product itself to this field rather than a copy, so the
	 * quantity written through it also lands on product.
	 */
	private ProductModle shopcarproduct = new ProductModle();
	private LinearLayout ll_like;
	private LinearLayout ll_shoucang;
	private ImageView ivLike;
	private ImageView ivCollecte;
	private LinearLayout ll_fans_list;
	private Addfans addfans;

	private AddCollect addCollect;

	private UserAccount userAccount;
	private LinearLayout llAdsContainer;
	private DynamicAdsView_10016 adsView;
	private AddShopCar addShopCar;
	private LoadShopCarCount getShopCarCount;
	/**
	 * Last count returned by LoadShopCarCount; showshopcarcount hides the red badge when it is 0.
	 */
	private int shopCarCount;

	private TextView big_red;
	private LoadRecommendGoodsData loadRecommendGoodsData;
	/**
	 * Recommended products, refilled in place by LoadRecommendGoodsData. The item click handler in
	 * addRecommendGoodsView reads it by grid position.
	 */
	private List<ProductModle> productModles = new ArrayList<ProductModle>();
	private WebView webImageTextContent;
	/**
	 * Null until LoadProduct succeeds. init and the click handlers read it without a null check,
	 * and onDestroy resets it to null.
	 */
	private ProductModle product;
	private ArrivalNotice arrivalNotice;
	private TextView sale_num;
	/**
	 * Created on the first showShopCar call and reused afterwards, with shopcarEditView as its
	 * content.
	 */
	private PopupWindow popupWindow;
	private View shopcarEditView;

	private LinearLayout add;
	private LinearLayout jian;
	private LinearLayout cancle;
	private LinearLayout ll_other;
	private TextView good_name;
	private TextView good_price;
	private ImageView good_image;
	private TextView et_numbs;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.liwu_details_activity);
		// productId stays 0 when there are no extras or no productId key, and a zero id ends the
		// screen before any view lookup or request is made.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("productId")) {
				productId = bundle.getInt("productId");
			}
		}
		if (productId == 0) {
			finish();
		} else {
			drLike = getResources().getDrawable(R.drawable.image_islike);
			drNoLike = getResources().getDrawable(R.drawable.image_nolike);
			drConllect = getResources()
					.getDrawable(R.drawable.image_shoucang);
			drNoConllect = getResources().getDrawable(
					R.drawable.image_noshoucang);
			// findview must run before loaddata, because LoadProduct's result goes to init, which
			// writes into the views looked up here.
			findview();
			loaddata();
			loadShopCar();
			// Posted rather than called directly, so the scroll to the top happens after onCreate
			// has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (scroll_view != null) {
						scroll_view.scrollTo(0, 0);
					}
				}
			});
			// init dismisses this dialog once the product has arrived.
			if (mDialog != null)
				mDialog.show();
			// Recommendations load alongside the product, keyed by the same productId.
			loadRecommendGoods();
		}
	}

	/**
	 * Runs on the UI thread after LoadProduct delivers a non-null product. It fills the views,
	 * builds the image pager and sets every click listener, so the buttons do nothing before it
	 * runs.
	 */
	private void init() {
		if (product != null) {
			if (mDialog != null)
				mDialog.dismiss();
			imageLoader = this.getImageLoader();
			String url = product.getProductImg();
			// If displaying the main image throws, the loader's memory cache is cleared and the
			// rest of the screen still fills.
			try {
				imageLoader.displayImage(url, brand_bg, getOptions());
			} catch (Exception e) {
				e.printStackTrace();
				imageLoader.clearMemoryCache();
			}
			product_name.setText(product.getProductName());
			new_price.setText("￥" + product.getNewPrice());
			brand_name.setText(product.getBrand().getBrandname());
			brand_content.setText(product.getBrand().getContent() + "");
			sale_num.setText(product.getSaleNum() + "");
			// Each init call adds a new pager view to this container.
			llAdsContainer = (LinearLayout) findViewById(R.id.ll_ads_container);
			adsView = new DynamicAdsView_10016(mContext,
					R.layout.dynamic__ads_10016, ScaleType.CENTER_CROP);
			adsView.setOnPageChangeListener();
			// Each URL in product.getImages() becomes one Ads_0_Info with an empty title. With no
			// images, the pager receives an empty list.
			List<Ads_0_Info> adsList = new ArrayList<Ads_0_Info>();
			if (product.getImages() != null && product.getImages().size() > 0) {
				for (String imageUrl : product.getImages()) {
					Ads_0_Info info = new Ads_0_Info();
					info.setLogo(imageUrl);
					info.setTitle("");
					adsList.add(info);
				}
			}
			adsView.notifyDataSetChanged(adsList);
			llAdsContainer.addView(adsView);
			// Its counterpart, ExecutorServiceStop, is called in onPause.
			adsView.ExecutorServiceStart();
			// The brand content is rendered in the WebView as well as set as text on
			// brand_content. Zoom and wide viewport are turned off and single-column layout is
			// used.
			SystemUtil.setWebviewData(mContext, webImageTextContent,
					product.getBrand().getContent(),null);
			WebSettings webSettings = webImageTextContent.getSettings();
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setUseWideViewPort(false);
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			webImageTextContent.setVerticalScrollBarEnabled(false);
			webImageTextContent.setVerticalScrollbarOverlay(false);
			webImageTextContent.setHorizontalScrollBarEnabled(false);
			webImageTextContent.setHorizontalScrollbarOverlay(false);
			if (product.isFreeDelivery()) {
				free_delivery.setVisibility(View.VISIBLE);
			} else {
				free_delivery.setVisibility(View.GONE);
			}

			// Only whether a discount exists is shown here; the discount value itself is not
			// displayed.
			if (product.getDiscountInformation() > 0) {
				discount.setVisibility(View.VISIBLE);
			} else {
				discount.setVisibility(View.GONE);
			}

			refreshLike();

			refreshCollect();
			adapter = new ZanAdapter(mContext, hotmanModels, 8);
			mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mGridview.setAdapter(adapter);
			mGridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			ll_fans_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			insert_to_shop_car.setOnClickListener(this);
			btn_add.setOnClickListener(this);
			shopcar.setOnClickListener(this);
			back.setOnClickListener(this);
			share.setOnClickListener(this);
			ll_like.setOnClickListener(this);
			ll_shoucang.setOnClickListener(this);
			img_top.setOnClickListener(this);
			// With zero inventory, the add-to-cart button is hidden and btn_add gets a new label.
			// onClick then sends btn_add to addArrivalNotice instead of the quantity popup.
			if (product.getProductInventory() == 0) {
				insert_to_shop_car.setEnabled(false);
				insert_to_shop_car.setVisibility(View.GONE);
				btn_add.setText("到货通知");

			} else {
				insert_to_shop_car.setEnabled(true);
				insert_to_shop_car.setVisibility(View.VISIBLE);
			}
			// Called last because refreshFansList needs the adapter created above.
			refreshFansList();
			scroll_view.scrollTo(0, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// adsView is null until init has run, for example when the product never loaded.
		if (adsView != null) {
			adsView.ExecutorServiceStop();
		}

	}

	/**
	 * Copies the product's fan list into hotmanModels and shows both the section and the grid.
	 * When the list is null or empty, both are hidden instead.
	 */
	private void refreshFansList() {
		if (product.getFanslist() != null && product.getFanslist().size() > 0) {
			hotmanModels.clear();
			hotmanModels.addAll(product.getFanslist());
			ll_fans_list.setVisibility(View.VISIBLE);
			mGridview.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			mGridview.setVisibility(View.GONE);
			ll_fans_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the icon from isCoolection and shows the count formatted by
	 * SystemUtil.getLiWuLikeNumber, hiding the count label when it is 0.
	 */
	private void refreshCollect() {
		if (product.isCoolection()) {
			ivCollecte.setImageDrawable(drConllect);
		} else {
			ivCollecte.setImageDrawable(drNoConllect);
		}
		if (product.getCollectionCount() == 0) {
			tv_shoucang_count.setVisibility(View.GONE);
		} else {
			tv_shoucang_count.setText(SystemUtil
					.getLiWuLikeNumber(product.getCollectionCount()) + "");
			tv_shoucang_count.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * tv_like_count is hidden when the count is 0, while tvFansCount always receives the formatted
	 * count, even when it is 0.
	 */
	private void refreshLike() {
		if (product.isFans()) {
			ivLike.setImageDrawable(drLike);
		} else {
			ivLike.setImageDrawable(drNoLike);
		}
		if (product.getFansCount() == 0) {
			tv_like_count.setVisibility(View.GONE);
		} else {
			tv_like_count.setText(""
					+ SystemUtil.getLiWuLikeNumber(product.getFansCount()));
			tv_like_count.setVisibility(View.VISIBLE);
		}
		tvFansCount.setText(""
				+ SystemUtil.getLiWuLikeNumber(product.getFansCount()));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The result arrives in LoadProduct.onPostExecute, which calls init.
	 */
	private void loaddata() {
		loadProduct = new LoadProduct();
		loadProduct.execute();
	}

	/**
	 * Looks up the views of liwu_details_activity into fields and sets the title text. init and
	 * the handlers use these fields without null checks, so this must run first.
	 */
	public void findview() {
		tvFansCount = (TextView) findViewById(R.id.tv_fans_count);
		brand_bg = (ImageView) findViewById(R.id.brand_bg);
		img_top = (ImageView) findViewById(R.id.img_top);
		product_name = (TextView) findViewById(R.id.product_name);
		new_price = (TextView) findViewById(R.id.new_price);
		brand_name = (TextView) findViewById(R.id.brand_name);
		brand_content = (TextView) findViewById(R.id.brand_content);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_like_count = (TextView) findViewById(R.id.tv_like_count);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		tv_shoucang_count = (TextView) findViewById(R.id.tv_shoucang_count);
		discount = (Button) findViewById(R.id.discount);
		free_delivery = (Button) findViewById(R.id.free_delivery);
		btn_add = (Button) findViewById(R.id.btn_add);
		insert_to_shop_car = (Button) findViewById(R.id.insert_to_shop_car);
		parent = findViewById(R.id.parent);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		back = (Button) findViewById(R.id.title_bar_btn_back);
		shopcar = (Button) findViewById(R.id.title_btn_shop);
		share = (Button) findViewById(R.id.title_btn_share);
		tv_title = (TextView) findViewById(R.id.title_bar_text);
		mGridview = (MyGridViewEmbedScrollView) findViewById(R.id.fans_gridview);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
		ivLike = (ImageView) findViewById(R.id.img_like);
		ivCollecte = (ImageView) findViewById(R.id.img_shoucang);
		big_red = (TextView) findViewById(R.id.big_red);
		tv_title.setText("礼物详情");
		ll_fans_list = (LinearLayout) findViewById(R.id.ll_fans_list);
		webImageTextContent = (WebView) findViewById(R.id.web_image_text_content);
		sale_num = (TextView) findViewById(R.id.sale_num);
		ll_tuijian = (LinearLayout) findViewById(R.id.ll_tuijian);
	}

	/**
	 * Opens the quantity popup over parent. The popup view is inflated once and reused, but its
	 * listeners and text are reset on every call, so each opening starts at a quantity of 1. It
	 * needs the imageLoader that init assigns.
	 */
	void showShopCar() {
		if (shopcarEditView == null) {
			shopcarEditView = getLayoutInflater().inflate(
					R.layout.product_dialog, null);
			add = (LinearLayout) shopcarEditView.findViewById(R.id.ll_jia);
			jian = (LinearLayout) shopcarEditView.findViewById(R.id.ll_jian);
			good_name = (TextView) shopcarEditView.findViewById(R.id.good_name);
			good_price = (TextView) shopcarEditView
					.findViewById(R.id.good_price);
			cancle = (LinearLayout) shopcarEditView.findViewById(R.id.cancle);
			good_image = (ImageView) shopcarEditView
					.findViewById(R.id.good_image);
			et_numbs = (TextView) shopcarEditView.findViewById(R.id.et_numbs);
			btn_ok = (Button) shopcarEditView.findViewById(R.id.btn_ok);
			ll_other = (LinearLayout) shopcarEditView
					.findViewById(R.id.ll_other);
		}

		imageLoader.displayImage(product.getProductImg(), good_image);

		// Both the cancel area and the area outside the panel close the popup.
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ll_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// et_numbs is disabled, and the plus and minus handlers below change its value.
		et_numbs.setEnabled(false);
		et_numbs.setText("1");
		if (add != null) {
			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This method only ever writes the text from an int, so parsing it back gives
					// the current count; for example, 1 becomes 2.
					int sum = Integer.parseInt(et_numbs.getText().toString());
					sum++;
					et_numbs.setText(sum + "");
				}
			});
		}

		jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The count never drops below 1. At 1, a minus tap writes the same value back.
				int sum = Integer.parseInt(et_numbs.getText().toString());
				if (sum > 1) {
					sum--;
				}
				et_numbs.setText(sum + "");

			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because this is the same object as product, setProductCount changes product
				// itself. BuyNow then sends its id and count.
				shopcarproduct = product;
				shopcarproduct.setProductCount(Integer
						.parseInt(et_numbs.getText().toString()));
				buyNow = new BuyNow();
				buyNow.execute(shopcarproduct);
				popupWindow.dismiss();
			}
		});

		if (product != null) {
			good_name.setText(product.getProductName());
			good_price.setText("￥" + product.getNewPrice());
		}

		shopcarEditView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.pw_deliver_in));
		// Set up once. A focusable window with a background drawable and outside touch enabled can
		// be closed by touching outside it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
		}
		popupWindow.setContentView(shopcarEditView);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Dispatches taps by view id. The cart, add, like and collect taps first check login and open
	 * CommonLoginActivity when the user is logged out; the requested action is not carried out in
	 * that case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_btn_back:
			mfinish();
			break;
		case R.id.title_btn_share:
			share();
			break;
		case R.id.img_top:
			scroll_view.smoothScrollTo(0, 0);
			break;
		case R.id.title_btn_shop:
			if (!SystemUtil.isUserLogin()) {
				Intent intent = new Intent(mContext, CommonLoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ShopCarActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.insert_to_shop_car:
			if (!SystemUtil.isUserLogin()) {
				Intent intent = new Intent(mContext, CommonLoginActivity.class);
				startActivity(intent);
			} else {
				// Adds one unit, then requests the badge count. The count request is started right
				// after the add starts, not after it finishes.
				if (product.getProductInventory() != 0) {
					addtoshopcar();
					loadShopCar();
				}
			}
			break;
		case R.id.btn_add:
			if (!SystemUtil.isUserLogin()) {
				Intent intent = new Intent(mContext, CommonLoginActivity.class);
				startActivity(intent);
			} else {
				if (product.getProductInventory() == 0) {
					addArrivalNotice();
				} else {
					showShopCar();
				}
			}
			break;
		// The like toggle is applied locally first: the flag, the count and the fan grid change,
		// refreshLike redraws, and then Addfans sends the change.
		case R.id.ll_like:
			if (!SystemUtil.isUserLogin()) {
				Intent intent = new Intent(mContext, CommonLoginActivity.class);
				startActivity(intent);
			} else {
				if (product.isFans()) {
					product.setFans(false);
					product.setFansCount(product.getFansCount() - 1);
					HotmanModel temp = null;
					// Matches the current user by comparing user_id with the account's uId as a
					// string. If several entries match, the last one is removed.
					for (HotmanModel model : hotmanModels) {
						if (model.getUser_id().equals(userAccount.getuId() + "")) {
							temp = model;
						}
					}
					if (temp != null) {
						hotmanModels.remove(temp);
						adapter.notifyDataSetChanged();
					}
					// For example, unliking when the user was the only fan empties the list, which
					// hides the grid here and the whole section below.
					if (hotmanModels.size() == 0) {
						mGridview.setVisibility(View.GONE);
					}
				} else {
					product.setFans(true);
					product.setFansCount(product.getFansCount() + 1);
					// The new entry carries only the user id and avatar of the current account.
					HotmanModel model = new HotmanModel();
					model.setUser_id(userAccount.getuId() + "");
					model.setAvatar(userAccount.getAvatar());
					hotmanModels.add(model);
					mGridview.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}

				if (hotmanModels.size() == 0) {
					ll_fans_list.setVisibility(View.GONE);
				} else {
					ll_fans_list.setVisibility(View.VISIBLE);
				}
				refreshLike();
				addfans();
			}
			break;
		case R.id.ll_shoucang:
			if (!SystemUtil.isUserLogin()) {
				Intent intent = new Intent(mContext, CommonLoginActivity.class);
				startActivity(intent);
			} else {
				// Works the same way as the like toggle, but only the flag, the count and the icon
				// change before AddCollect sends the request.
				if (product.isCoolection()) {
					product.setCoolection(false);
					product.setCollectionCount(product.getCollectionCount() - 1);
				} else {
					product.setCoolection(true);
					product.setCollectionCount(product.getCollectionCount() + 1);
				}
				refreshCollect();
				addCollect();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Both the title back button and the system back key go through this method. Result code 2551
	 * carries the productId and isFans extras; if no product was loaded, the screen finishes
	 * without setting a result.
	 */
	private void mfinish() {
		// hand the current like state back to the caller
		if (product != null) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("productId", product.getProductId());
			intent.putExtra("isFans", product.isFans());
			setResult(2551, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		mfinish();
	}

	void addtoshopcar() {
		addShopCar = new AddShopCar();
		addShopCar.execute();
	}

	void addfans() {
		addfans = new Addfans();
		addfans.execute();
	}

	void addCollect() {
		addCollect = new AddCollect();
		addCollect.execute();
	}

	void addArrivalNotice() {
		arrivalNotice = new ArrivalNotice();
		arrivalNotice.execute();
	}

	/**
	 * Cancels the product, cart-add, arrival-notice, like and collect tasks, so their
	 * onPostExecute skips its work. It then clears images and drawable callbacks and nulls the
	 * view and data fields.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (addShopCar != null) {
			addShopCar.cancel(true);
		}

		if (loadProduct != null) {
			loadProduct.cancel(true);
		}
		if (arrivalNotice != null) {
			arrivalNotice.cancel(true);
		}
		if (addfans != null) {
			addfans.cancel(true);
		}
		if (addCollect != null) {
			addCollect.cancel(true);
		}

		if (brand_bg != null) {
			brand_bg.setImageBitmap(null);
		}
		if (img_top != null) {
			img_top.setImageBitmap(null);
		}
		if (drLike != null) {
			drLike.setCallback(null);
		}
		if (drConllect != null) {
			drConllect.setCallback(null);
		}
		if (drNoConllect != null) {
			drNoConllect.setCallback(null);
		}
		if (drNoLike != null) {
			drNoLike.setCallback(null);
		}
		brand_bg = null;
		img_top = null;
		product_name = null;
		new_price = null;
		brand_name = null;
		brand_content = null;
		tv_like = null;
		tv_like_count = null;
		tv_shoucang = null;
		tv_shoucang_count = null;
		tv_title = null;
		discount = null;
		free_delivery = null;
		insert_to_shop_car = null;
		btn_add = null;
		ll_like = null;
		ll_shoucang = null;
		scroll_view = null;
		mGridview = null;
		parent = null;
		adapter = null;
		product = null;
		popupWindow = null;

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		// hotmanModels is set to null only when it held entries.
		if (hotmanModels != null && hotmanModels.size() > 0) {
			hotmanModels.clear();
			hotmanModels = null;
		}
		back = null;
		shopcar = null;
		share = null;
		loadProduct = null;
		if (ivLike != null) {
			ivLike.setImageBitmap(null);
		}
		if (ivCollecte != null) {
			ivCollecte.setImageBitmap(null);
		}
		ivLike = null;
		ivCollecte = null;

		ll_fans_list = null;
		adsView = null;

		shopcarEditView = null;
		add = null;
		jian = null;
		cancle = null;
		ll_other = null;
		good_name = null;
		good_price = null;
		good_image = null;
		et_numbs = null;
		btn_ok = null;

	}

	/**
	 * Does nothing until the product has loaded. The stored location is passed to showShare as
	 * floats, falling back to 0,0 when BaseApplication has no MapModel, and the link is built from
	 * productId.
	 */
	void share() {

		if (product != null) {
			MapModel mapModel = BaseApplication.getInstance().getMapModel();
			float x = 0;
			float y = 0;
			if (mapModel != null) {
				x = (float) mapModel.getLongitude();
				y = (float) mapModel.getLatitude();
			}
			String Share_Content = "我在玩【礼喔】app，可以随时随地收到礼物惊喜，还有全球限量新潮礼物，你也一起来收礼物吧！";
			showShare(false, null, product.getProductName(), Share_Content,
					"http://app.shop.example/goods?goods_id=" + productId,
					product.getProductImg(), x, y);
		}
	}

	void loadShopCar() {
		getShopCarCount = new LoadShopCarCount();
		getShopCarCount.execute();
	}

	/**
	 * The badge is hidden at 0; otherwise it shows the count, so a count of 3 shows "3".
	 */
	private void showshopcarcount() {
		if (shopCarCount == 0) {
			big_red.setVisibility(View.GONE);
		} else {
			big_red.setVisibility(View.VISIBLE);
			big_red.setText(shopCarCount + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login made from this screen's prompt shows here on return.
		userAccount = BaseApplication.getInstance().getUserAccount();
		// big_red is set by findview, which runs only when onCreate found a productId. On the
		// first start, this is a second count request after the one made in onCreate.
		if (big_red != null) {
			loadShopCar();
		}
	}

	/**
	 * Fetches the product by productId off the UI thread. A null result leaves the screen
	 * unfilled.
	 */
	class LoadProduct extends AsyncTask<Void, Void, ProductModle> {

		@Override
		protected ProductModle doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			} else {
				return GoodsService.getProductDetalis(productId);
			}
		}

		@Override
		protected void onPostExecute(ProductModle result) {
			if (!isCancelled() && result != null) {
				product = result;
				init();
			}
		}

	}

	/**
	 * Adds one unit at the product's new price and shows the server's message as a toast.
	 */
	class AddShopCar extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (!isCancelled() && product != null) {
				return GoodsService.add_shop_car(product.getProductId(),
						product.getNewPrice(), 1);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled() && result != null) {
				SystemUtil.showToast(mContext, result.getReturnMsg());
			}
		}
	}

	/**
	 * Sends the like change for the product id. The local state was already changed in onClick
	 * before this task ran.
	 */
	class Addfans extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (!isCancelled() && product != null) {
				return GoodsService.add_product_fans(product.getProductId());
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled() && result != null) {
			}
		}
	}

	/**
	 * Sends the collect change for the product id with an empty string and 0.
	 */
	class AddCollect extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (!isCancelled() && product != null) {
				return GoodsService.add_product_collect(
						product.getProductId(), "", 0);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled() && result != null) {

			}
		}
	}

	/**
	 * Requests an arrival notice for this product id using the account's mobile number. It is
	 * skipped when userAccount, which onResume sets, is null. The server's message is shown as a
	 * toast.
	 */
	class ArrivalNotice extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (!isCancelled() && product != null && userAccount != null) {
				return GoodsService.arrivalNotice(userAccount.getMobile(),
						product.getProductId() + "");
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled() && result != null) {
				SystemUtil.showToast(mContext, result.getReturnMsg());
			}
		}
	}

	/**
	 * Fetches the cart item count. A null result leaves shopCarCount and the badge unchanged.
	 */
	class LoadShopCarCount extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			} else {
				return GoodsService.getShopcarCount();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!isCancelled() && result != null) {
				shopCarCount = result;
				showshopcarcount();
			}
		}
	}

	private void loadRecommendGoods() {
		loadRecommendGoodsData = new LoadRecommendGoodsData();
		loadRecommendGoodsData.execute();
	}

	/**
	 * Inflates the recommendation block, binds productModles to an IndexAdapter and appends the
	 * block to ll_tuijian. Tapping an item opens another GiftsDetalisActivity for that product,
	 * and tapping the title bar opens LiWuActivity with typeId 0 and flag 0.
	 */
	private void addRecommendGoodsView() {
		if (productModles != null && productModles.size() > 0) {
			View recommendView = getLayoutInflater().inflate(
					R.layout.liwu_recommend, null);
			mGridView = (GridView) recommendView
					.findViewById(R.id.product_gridview);
			indexAdapter = new IndexAdapter(this, getImageLoader(),
					productModles, mGridView);
			indexAdapter.setIndexClick(new IndexAdapter.IndexClick() {
				@Override
				public void clickBG(int position) {
					Intent intent = new Intent(mContext,
							GiftsDetalisActivity.class);
					intent.putExtra("productId", productModles.get(position)
							.getProductId());
					startActivity(intent);
				}
			});
			mGridView.setAdapter(indexAdapter);
			TextView title = (TextView) recommendView
					.findViewById(R.id.tv_dynamic_tittle);
			title.setText("热门礼物");
			recommendView.findViewById(R.id.title_layout).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									LiWuActivity.class);
							intent.putExtra("typeId", 0);
							intent.putExtra("flag", 0);
							intent.putExtra("title", "热门礼物");
							startActivity(intent);
						}
					});
			recommendView.findViewById(R.id.title_more).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									LiWuActivity.class);
							intent.putExtra("typeId", 0);
							intent.putExtra("flag", 0);
							intent.putExtra("title", "热门礼物");
							startActivity(intent);
						}
					});
			// The more link, the divider and title_more are hidden, so title_more's listener
			// cannot fire and only the title bar opens the full list.
			TextView tvMore = (TextView) recommendView
					.findViewById(R.id.tv_more_liwu);
			tvMore.setVisibility(View.GONE);
			recommendView.findViewById(R.id.view_line).setVisibility(View.GONE);
			recommendView.findViewById(R.id.title_more).setVisibility(View.GONE);
			ll_tuijian.addView(recommendView);
		}

	}

	class LoadRecommendGoodsData extends AsyncTask<Void, Void, BaseModel> {

		@Override
		protected BaseModel doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			} else {
				return GoodsService.getRecommendGoodsList(productId);
			}
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			// The block is added only when the return code equals ConstData.RETURN_CODE_CORRECT
			// and the list is non-empty; otherwise no recommendation section appears.
			if (!isCancelled() && result != null && result.getReturnCode() != null
					&& result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {

				if (result.getProductModles() != null
						&& result.getProductModles().size() > 0) {
					productModles.clear();
					productModles.addAll(result.getProductModles());
					addRecommendGoodsView();
				}
			}
		}

	}

	/**
	 * Takes the product with its chosen count and asks the server to create a buy-now entry. On
	 * success, it copies the returned cart id and order number onto that same product before
	 * opening PayActivity.
	 */
	class BuyNow extends AsyncTask<ProductModle, Void, ProductModle> {
		/**
		 * Holds the argument from doInBackground so that onPostExecute can update it and pass it
		 * on.
		 */
		ProductModle productModle;

		@Override
		protected ProductModle doInBackground(ProductModle... productModles) {
			ProductModle modle = null;
			if (productModles[0] != null) {
				productModle = productModles[0];
				if (!isCancelled() && product != null) {
					modle = GoodsService.Buy_Now("" + productModle.getProductId(),
							productModle.getProductCount());
				}
			}
			return modle;
		}

		@Override
		protected void onPostExecute(ProductModle result) {
			if (!isCancelled() && result != null) {
				productModle.setShopcarid(result.getShopcarid());
				productModle.setOrderNumber(result.getOrderNumber());
				Intent intent = new Intent(mContext, PayActivity.class);
				List<ProductModle> paylist = new ArrayList<ProductModle>();
				paylist.add(productModle);
				// The one-item list is sent as a Serializable extra, so its ProductModle element
				// must also be serializable for the extra to be written. isBuyNow is set to true.
				intent.putExtra("productList", (Serializable) paylist);
				intent.putExtra("isBuyNow", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
	}

}
