/*
 * Shows the user's shopping cart as a list where rows can be ticked, edited in a bottom popup,
 * deleted, and the ticked rows sent on to PayActivity. Rows are loaded by a background AsyncTask
 * into mlist, which the ShopCarAdapter displays. Quantity updates and removals also run as
 * AsyncTasks, and each non-null server reply posts message 291 to the handler, which recomputes
 * the totals from the ticked rows. Ticking a single row adjusts count and price step by step in
 * clickcheck, and select-all recomputes them in onClick.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.ShopCarAdapter;
import com.evvitix.liwo.adapter.ShopCarAdapter.ShopClick;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends BaseActivity implements OnClickListener, ShopClick {
	
	private ListView shop_car_listview;
	 private Context mContext;
	 private TextView all_price,all_count,tv_check;
	 private Button btn_put;
	 /**
	  * The adapter is built on this list, so it is cleared, refilled and trimmed in place rather
	  * than replaced, keeping the adapter's reference valid.
	  */
	 private List<ProductModle> mlist = new ArrayList<ProductModle>();
	 private ImageView check_all;
	 private ShopCarAdapter adapter;
	  Handler handle; 
	  /**
	   * count and price are running totals over ticked rows: the sum of quantities and the sum of
	   * quantity times unit price.
	   */
	  private int count = 0;
	  private double price = 0;
	  /**
	   * Mirrors the select-all icon: true only after every row was ticked, by select-all or by
	   * clickcheck.
	   */
	  private boolean ischecked_all = false;
	  private LoadProduct loadproduct;
	  private DelectProduct delectProduct;
	  private UpdateProduct uodateProduct;
	  /**
	   * Scratch list rebuilt on each checkout press with the ticked rows and passed to
	   * PayActivity.
	   */
	  private List<ProductModle> list = new ArrayList<ProductModle>();
	  private RelativeLayout parent; 
	  private PopupWindow popupWindow;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_car);
		 mContext = this;
		 // Built in onCreate on the main thread, so handleMessage runs there and may touch the
		 // adapter and the TextViews.
		 handle = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 291:
					adapter.notifyDataSetChanged();
					price = 0;
					count = 0;
					// Totals are rebuilt from scratch because after an edit or a removal the old
					// contribution of that row is gone; for example, a ticked row of 2 at 10.0 and
					// an unticked row of 1 at 5.5 give price 20.0 and count 2.
					for (ProductModle shop : mlist) {
						if (shop.isChecked()) {
							price = price + shop.getNewPrice() * shop.getProductCount();
							count = count + shop.getProductCount();
						}
					}
					all_price.setText("￥" + SystemUtil.doubleFormat2(price));
					// all_count gets a fixed label, not the numeric count.
					all_count.setText("总计:");
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
				
			}
			 
		 };
		 findview();
		 init();
		 loaddata();
		 loadTitleBar();
		// The dialog is dismissed in LoadProduct.onPostExecute, whether or not the load succeeded.
		if (mDialog != null) {
			mDialog.show();
		}
		BaseApplication.getInstance().addPayActivitie(this);
	}
	
	void findview(){
		ivNoData = (ImageView) findViewById(R.id.iv_no_data);
		btn_put = (Button) findViewById(R.id.btn_put);
		all_price = (TextView) findViewById(R.id.all_price);
		all_count = (TextView) findViewById(R.id.all_count);
		check_all = (ImageView) findViewById(R.id.check_all);
		shop_car_listview = (ListView) findViewById(R.id.shop_car_listview);
		tv_check = (TextView) findViewById(R.id.tv_check);
		parent = (RelativeLayout) findViewById(R.id.rl_shopcar);
		btn_put.setOnClickListener(this);
		check_all.setOnClickListener(this);
		tv_check.setOnClickListener(this);
		// A long press removes the row on the server first; the row leaves mlist only when that
		// call returns a non-null result. Returning true consumes the press.
		shop_car_listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			    delectProduct = new DelectProduct();
				delectProduct.execute(mlist.get(position));
				return true;
			}
		});
	}
	
	
	void init(){
		adapter = new ShopCarAdapter(mContext, mlist);
		// Registers this activity as the ShopClick callback, so row taps reach clickcheck and
		// clickoption with their positions.
		adapter.setlianxirenClick(this);
		shop_car_listview.setAdapter(adapter);
	}
	
	protected void loadTitleBar()
	{
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("购物车");
	}
	
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.tv_check:
		// The text label and the icon share one toggle.
		case R.id.check_all:
			// When everything is ticked, untick all rows and zero the totals. Otherwise tick all
			// rows and sum over every row, so 2 at 10.0 plus 1 at 5.5 gives count 3 and price
			// 25.5.
			if (ischecked_all) {
				count = 0;
				price = 0;

				for (ProductModle shop : mlist) {
					shop.setChecked(false);
				}
				ischecked_all = false;
				check_all.setBackgroundResource(R.drawable.image_noselect_jin);
				adapter.notifyDataSetChanged();
			} else {
				price = 0;
				count = 0;
				for (ProductModle shop : mlist) {
						price = price + shop.getNewPrice() * shop.getProductCount();
						count = count + shop.getProductCount();
						shop.setChecked(true);
				}
			
				ischecked_all = true;
				check_all.setBackgroundResource(R.drawable.image_isselect);
				adapter.notifyDataSetChanged();
			}
			all_price.setText("￥" + SystemUtil.doubleFormat2(price));
			all_count.setText("总计:");
			break;
			
		case R.id.btn_put:
			// Cleared first so rows from an earlier press are not sent twice.
			if (list.size() > 0) {
				list.clear();
			}
			for (ProductModle shop : mlist) {
				 if(shop.isChecked()){
					 list.add(shop);
				 }
			}
			// A zero count means no ticked quantity, so a toast is shown and break leaves without
			// starting PayActivity.
			if(count == 0){
				SystemUtil.showToast(mContext, "请选择购买的礼物");
				break;
			}
			
			
			Intent intent = new Intent(mContext, PayActivity.class);
			// ArrayList is Serializable, so the cast holds; its elements must also be serializable
			// for the extra to be written.
			intent.putExtra("productList", (Serializable) list);
			// Brings an existing PayActivity in the task to the front instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			
			break;

		
		}
	}

	@Override
	public void clickUserAvatar(int position) {
		
		
	}

	@Override
	public void clickcheck(int position) {//用户选择礼物
		
		if (mlist.get(position).isChecked()) {
			mlist.get(position).setChecked(false);
			count = count - mlist.get(position).getProductCount();
			price = price - mlist.get(position).getNewPrice() * mlist.get(position).getProductCount();
			adapter.notifyDataSetChanged();
		}
		else {
			
			mlist.get(position).setChecked(true);
			count = count + mlist.get(position).getProductCount();
			price = price + mlist.get(position).getNewPrice() * mlist.get(position).getProductCount();
			adapter.notifyDataSetChanged();
		}
		
		all_price.setText("￥" + SystemUtil.doubleFormat2(price));
		all_count.setText("总计:");
		
		
		// The first unticked row clears select-all and returns early; only when every row is
		// ticked is the icon turned on.
		for (ProductModle p : mlist) {
			if (!p.isChecked()) {
				ischecked_all = false;
				check_all.setBackgroundResource(R.drawable.image_noselect_jin);
				return;
			}
		}
		check_all.setBackgroundResource(R.drawable.image_isselect);
		ischecked_all = true;
		
		
	}

	@Override
	public void clickoption(int position) {//编辑商品
		showShopCar(mlist.get(position));
	}

	@Override
	public void delete(int position) {
		
		
	}
	
	
	void loaddata(){
		// A new task is made for each load because an AsyncTask instance can execute only once.
		loadproduct = new LoadProduct();
		loadproduct.execute();
	}
	
	
	class LoadProduct extends AsyncTask<Void, Void, List<ProductModle>>{

		@Override
		protected List<ProductModle> doInBackground(Void... params) {
			
			return GoodsService.user_shop_car();
		}
		
		@Override
		protected void onPostExecute(List<ProductModle> result) {
			
			// A null result leaves the current rows untouched; a non-null one replaces them.
			if (result != null) {
				if (mlist.size() > 0) {
					mlist.clear();
				}
				mlist.addAll(result);
			}

			adapter.notifyDataSetChanged();
			// The empty-state image shows whenever no rows remain, including after a failed first
			// load.
			if (mlist == null || mlist.size() <= 0) {
				ivNoData.setVisibility(View.VISIBLE);
				
			} else {
				ivNoData.setVisibility(View.GONE);
			}
			
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
		
	}
	
	
	
	
	
	/**
	 * Inflates a fresh product_dialog for the given row on each call. The plus and minus buttons
	 * change only the text in et_numbs. OK writes that number into the product and sends
	 * UpdateProduct, and delete sends DelectProduct. The PopupWindow itself is created once and
	 * only its content is swapped.
	 */
	void showShopCar(final ProductModle product){
		 View contentView = getLayoutInflater().inflate(R.layout.product_dialog, null);
		 final LinearLayout add = (LinearLayout) contentView.findViewById(R.id.ll_jia);
		 final LinearLayout jian = (LinearLayout) contentView.findViewById(R.id.ll_jian);
		 TextView good_name = (TextView) contentView.findViewById(R.id.good_name);
		 ImageView good_image = (ImageView) contentView.findViewById(R.id.good_image);
		 TextView good_price = (TextView) contentView.findViewById(R.id.good_price);
		 LinearLayout cancle = (LinearLayout) contentView.findViewById(R.id.cancle);
		 Button delete = (Button) contentView.findViewById(R.id.btn_delete);
		final TextView et_numbs = (TextView) contentView.findViewById(R.id.et_numbs);
		Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		LinearLayout ll_other = (LinearLayout) contentView.findViewById(R.id.ll_other);
		Animation contentViewAnim = null;
		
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
		
		et_numbs.setText(product.getProductCount()+"");
		getImageLoader().displayImage(product.getProductImg(), good_image);
		if (add != null) {
			add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The text is parsed back as an integer; it is only ever set here from an int,
					// so it stays parseable.
					int sum = Integer.parseInt(et_numbs.getText().toString());
					sum++;
					et_numbs.setText(sum+"");
				}
			});
		}
		
		jian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int sum = Integer.parseInt(et_numbs.getText().toString());
				// Minus stops at 1: 3 becomes 2, and 1 stays 1.
				if(sum > 1){
					sum--;
				}
				et_numbs.setText(sum+"");
			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {//确定
			
			@Override
			public void onClick(View arg0) {
				// The product's count changes locally before the server call; the totals are
				// redone only when the reply is non-null.
				product.setProductCount(Integer.parseInt(et_numbs.getText().toString()));
				uodateProduct = new UpdateProduct();
				uodateProduct.execute(product);
				popupWindow.dismiss();
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {//删除
			
			@Override
			public void onClick(View arg0) {
				delectProduct = new DelectProduct();
				delectProduct.execute(product);
				popupWindow.dismiss();
			}
		});
		
		if (product != null) {
			good_name.setText(product.getProductName());
			good_price.setText("￥"+product.getNewPrice());
		}
		

		contentViewAnim = AnimationUtils.loadAnimation(this, R.anim.pw_deliver_in);//加载动画效果
		contentView.startAnimation(contentViewAnim);//界面显示动画

		// Created lazily on first use and reused; later calls only replace its content view.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);//创建及设置PopupWindow
			popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that touches outside the focusable window can
			// dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		popupWindow.update();
	
	}
	 
	
	/**
	 * Sends the row's shopcarid as text plus its new quantity; a non-null reply triggers the 291
	 * recompute.
	 */
	class UpdateProduct extends AsyncTask<ProductModle, Void, BaseModel>{

		@Override
		protected void onPostExecute(BaseModel result) {
			
			if (result != null) {
				Message message = new Message();
				message.what = 291;
				handle.sendMessage(message);
			}
		}

		@Override
		protected BaseModel doInBackground(ProductModle... params) {
			
			
			return GoodsService.shopupdate(params[0].getShopcarid()+"",params[0].getProductCount());
		}
		
	}
	
	class DelectProduct extends AsyncTask<ProductModle, Void, BaseModel>{

		/**
		 * Holds the row passed to doInBackground so onPostExecute removes that same object;
		 * AsyncTask makes the value written in the background visible there.
		 */
		private ProductModle product;

		@Override
		protected void onPostExecute(BaseModel result) {

			// The removed row leaves the list, then 291 recomputes the totals without it.
			if (result != null) {
				mlist.remove(product);
				Message message = new Message();
				message.what = 291;
				handle.sendMessage(message);
			}
			
		}

		@Override
		protected BaseModel doInBackground(ProductModle... params) {
		
			product = params[0];
			return GoodsService.shopRemove(params[0].getShopcarid()+"");
		}
		
	}
}
