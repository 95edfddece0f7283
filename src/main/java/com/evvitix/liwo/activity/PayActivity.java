/*
 * Drives the checkout screen: it builds one row per product passed in the launching intent, lets
 * the user change quantities, pick coupons and a payment option, and then submits the payment.
 * Every quantity or coupon change goes through computeTotal, which rebuilds the comma-joined cart
 * id list in Orders, totalPrice and the after-coupon couponPrice, and shows or hides the
 * coupon-only pay option. Settling starts one of several AsyncTask chains, chosen by payment type
 * and by isBuyNow, and each chain writes orderNumber for later steps. Payment results, the weixin
 * status check in onResume and the pay callback all end in payEndStartActivity, which closes the
 * registered pay screens and opens the order list.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.LiWuQuanPay;
import com.evvitix.liwo.model.OderBean;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.LiWuQuanService;
import com.evvitix.liwo.service.OrderService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LiWuQuanDialog;
import com.evvitix.liwo.view.PayDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 付款界面
 */

public class PayActivity extends BaseActivity implements OnClickListener{
	private Context mContext;
	private Button btn_jiesuan;
	private TextView tv_price;
	/**
	 * Products to pay for, replaced by the intent's list in onCreate. ProductItemClick positions
	 * index into this list, and the isBuyNow paths read only element 0.
	 */
	private List<ProductModle> mlist = new ArrayList<ProductModle>(); 
	private LinearLayout ll_scroll;
	private PayDialog payDialog;
	private PayOrder payOrder;
	/**
	 * When true, balance prices and submits only the first product through buyNow instead of
	 * placing a new order through Pay.
	 */
	private boolean isBuyNow = false;  //是否是立即购买
	private double totalPrice = 0; //总价
	/**
	 * Amount to pay: totalPrice minus any chosen coupon amounts. It can reach zero or go below,
	 * and balance then refuses the alipay and weixin options.
	 */
	private double couponPrice = 0;  //除掉现金券和抵用券之后的金额
	private RelativeLayout btn_alipay;
	private RelativeLayout btn_weixinpay;
	private RelativeLayout btn_quanpay;
	private RadioButton rbAlipay;
	private RadioButton rbWeixinpay;
	private RadioButton rbQuanpay;
	/**
	 * Set once a weixin payment has been sent, so that onResume queries the order state when the
	 * user comes back.
	 */
	private boolean isWeiXinPay=false;  //标志位 如果是点击微信支付 那么 就为true 否则为false
	private IWXAPI weixinApi;
	private int uesrId; //用户id
	/**
	 * Comma-joined shopcar ids built by computeTotal and sent when a new order is placed.
	 */
	private String Orders; //订单
	/**
	 * Written from the product on buyNow paths and from the server response on order-placing
	 * paths. It is read by lipayurl, pay, sendWeiXinPay and LoadOrderState.
	 */
	private String orderNumber; //订单编号
	private LoadOrderState loadOrderState; 
	protected static final String TAG = "PayActivity";
	/**
	 * 0 means no coupon of that kind is chosen. Both ids are sent to the server as decimal
	 * strings, and balance rejects the coupon-only option when both are 0.
	 */
	private int cashCouponId=0; //现金卷ID
	private int useCouponId=0; //抵用卷ID
	private StringBuilder ord; //要付款的订单集
	private TextView tv_xianjin; //现金券
	private TextView tv_diyong; //抵用券
	private LiWuQuanPayClick liWuQuanPayClick;
	private LinearLayout ll_xianjin;
	private LinearLayout ll_diyong;
	private LiWuQuanPay liWuQuanPay;
	private LoadLiwuQuan loadLiwuQuan;
	/**
	 * Face values subtracted from totalPrice; 0.0 means the coupon is not applied.
	 */
	private double cashCouponMoney=0.0d; //现金券面额
	private double useCouponMoney = 0.0d; //抵用券面额 
	private String hintPay; //提示
	private ImageView iv_quan_xian;
	private ImageView iv_quan_diyong;
	private Drawable dricon_quan_xian_p;
	private Drawable dricon_quan_xian_n;
	private Drawable dricon_quan_diyong_p;
	private Drawable dricon_quan_diyong_n;
	/**
	 * colorP marks a coupon row that has coupons or a chosen coupon; colorN marks "none" or "not
	 * used".
	 */
	private int colorP;
	private int colorN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pay_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("productList")) {
				// Unchecked cast of the serialized list. The screen needs at least one product,
				// because computeTotal fails on an empty list.
				mlist = (List<ProductModle>) bundle.getSerializable("productList");
				for (ProductModle p : mlist) {
					// The chosen quantity starts at productCount, which ProductItemClick also uses
					// as the upper limit, so every row opens at its maximum.
					p.setProductNumber(p.getProductCount());
				}
				
			}
			if (bundle.containsKey("isBuyNow")) {
				isBuyNow = bundle.getBoolean("isBuyNow");
			}
		}
		//如果用户未登录 关闭界面
		if(BaseApplication.getInstance().getUserAccount()!=null && BaseApplication.getInstance().getUserAccount().getuId()!=0){
			uesrId = BaseApplication.getInstance().getUserAccount().getuId();
			//初始化微信api
			weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
			//颜色和图片
			dricon_quan_xian_p = getResources().getDrawable(R.drawable.icon_quan_xian_p);
			dricon_quan_xian_n = getResources().getDrawable(R.drawable.icon_quan_xian_n);
			dricon_quan_diyong_p = getResources().getDrawable(R.drawable.icon_quan_diyong_p);
			dricon_quan_diyong_n = getResources().getDrawable(R.drawable.icon_quan_diyong_n); 
			
			colorN = getResources().getColor(R.color.color_888888);
			colorP = getResources().getColor(R.color.color_333333);
				
			// findview must run before init, because init and computeTotal write into ll_scroll,
			// tv_price and btn_quanpay.
			findview();
			
			init();
			loadTitleBar();
			// The resultStatus given to the callback is forwarded to payEndStartActivity.
			setPayCallBack(new PayCallBack() {
				@Override
				public void payEnd(int resultStatus) {
					payEndStartActivity(resultStatus);
				}
			});
			// Must exist before a coupon dialog opens in onClick, which hands it to
			// LiWuQuanDialog.
			liWuQuanPayClick = new LiWuQuanPayClick();  //礼物券监听
			loadLiwuQuan();  //加载礼物券
			
			// Registers this screen so that payEndStartActivity finishes it along with the other
			// pay screens.
			BaseApplication.getInstance().addPayActivitie(this);
			// Toast text that balance shows when couponPrice is zero or negative on the alipay and
			// weixin options.
			hintPay = "请使用现金券支付";
		}else{
			finish();
		}
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * resultStatus is not read, so success and failure take the same path. The dialog is dismissed
	 * and every registered pay activity, this one included, is finished. The list is cleared so
	 * finished screens are not finished again, and then the order list opens.
	 */
	private void payEndStartActivity(int resultStatus) {
		dismissDialog();
		//关闭所有支付界面
		List<BaseActivity> activities = BaseApplication.getInstance().getPayActivities();
		if (activities != null && activities.size()>0) {
			for(BaseActivity a: activities){
				if (a!=null) {
					a.finish();
				}
			}
			activities.clear();
		}
		Intent intent = new Intent(mContext, OrderListActivity.class);
		startActivity(intent);
		
	}

	/**
	 * 向服务器发送订单
	 * @param totalPrice 
	 */
	private void Pay(final int business,final double sumPrice, double totalPrice) {
		// Types 1 and 2 go through PayOrder and type 3 through PayOrder_V1_0_0; any other value
		// starts nothing.
		if (business==1 || business==2) {
			payOrder = new PayOrder(business, sumPrice, totalPrice);
			payOrder.execute();
		}else if (business==3) {
			PayOrder_V1_0_0 payOrder = new PayOrder_V1_0_0(business, sumPrice, totalPrice);
			payOrder.execute();
		}
		
	}

	private void findview() {
		btn_jiesuan = (Button) findViewById(R.id.btn_jiesuan);
		tv_price = (TextView) findViewById(R.id.price);
		ll_scroll = (LinearLayout) findViewById(R.id.ll_scroll);
		btn_alipay = (RelativeLayout) findViewById(R.id.btn_alipay);
		btn_weixinpay = (RelativeLayout) findViewById(R.id.btn_weixinpay);
		btn_quanpay = (RelativeLayout) findViewById(R.id.btn_quanpay);
		
		rbAlipay = (RadioButton) findViewById(R.id.radio_alipay);
		rbWeixinpay = (RadioButton) findViewById(R.id.radio_weixinpay);
		rbQuanpay = (RadioButton) findViewById(R.id.radio_quanpay);
		
		//现金券抵用券
		ll_xianjin = (LinearLayout) findViewById(R.id.ll_xianjin);
		ll_diyong = (LinearLayout) findViewById(R.id.ll_diyong);
		tv_diyong = (TextView) findViewById(R.id.tv_diyong);
		tv_xianjin = (TextView) findViewById(R.id.tv_xianjin);
		iv_quan_xian = (ImageView) findViewById(R.id.iv_quan_xian);
		iv_quan_diyong = (ImageView) findViewById(R.id.iv_quan_diyong);
		
		//现金券支付隐藏
		btn_quanpay.setVisibility(View.GONE);
		
		//监听
		ll_xianjin.setOnClickListener(this);
		ll_diyong.setOnClickListener(this);
		btn_alipay.setOnClickListener(this);
		btn_quanpay.setOnClickListener(this);
		btn_weixinpay.setOnClickListener(this);
		btn_weixinpay.setOnClickListener(this);
		rbAlipay.setOnClickListener(this);
		rbWeixinpay.setOnClickListener(this);
		rbQuanpay.setOnClickListener(this);
		
		btn_jiesuan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				balance();
			}
		});
		
	}
	/**
	 * 结算判断
	 */
	private void balance() {
		// One branch for each checked radio. Each isBuyNow branch recomputes the amounts from the
		// first product alone, overwriting what computeTotal set for the whole list. Example:
		// newPrice 30.0, quantity 2, cash coupon 10.0 and no use coupon give totalPrice 60.0 and
		// couponPrice 50.0.
		if (rbAlipay.isChecked()) {
			if (isBuyNow) { //是否是立即购买
				ProductModle productModle = mlist.get(0);
				double productPrice =  productModle.getNewPrice()*productModle.getProductNumber(); //价格
				int orderId = productModle.getShopcarid();//订单ID
				orderNumber = productModle.getOrderNumber(); //订单编号
				
				//有可能重新计算这几个价格
				totalPrice = productPrice;
				couponPrice = totalPrice;
				double temp = totalPrice;
				if (cashCouponMoney!=0.0) {
					temp=temp-cashCouponMoney;
				}
				if (useCouponMoney!=0.0) {
					temp=temp-useCouponMoney;
				}
				if (temp!=couponPrice) {
					couponPrice=temp;
				}
				
				// A zero or negative amount cannot go through this option, so the user only gets
				// the hintPay toast.
				if (couponPrice<=0) {
					SystemUtil.showToast(mContext, hintPay);
				}else{
					if (mDialog != null)
						mDialog.show();
					// UpdateOrder attaches the coupons to the existing cart order and then starts
					// pay. lipayurl is started alongside it with the after-coupon amount.
					buyNow(1, orderId+"", couponPrice, totalPrice); //完成订单
					lipayurl(productModle.getProductName(), couponPrice);
				}
			}else{
				if (couponPrice<=0) {
					SystemUtil.showToast(mContext, hintPay);
				}else{
					if (mDialog != null)
						mDialog.show();
					Pay(1, couponPrice, totalPrice);
				}
			}
		}else if(rbWeixinpay.isChecked()){
			//如果选中的微信
			if (isBuyNow) { //是否是立即购买
				ProductModle productModle = mlist.get(0);
				double productPrice =  productModle.getNewPrice()*productModle.getProductNumber(); //价格
				int orderId = productModle.getShopcarid();//订单ID
				orderNumber = productModle.getOrderNumber(); //订单编号
				
				//有可能重新计算这几个价格
				totalPrice = productPrice;
				couponPrice = totalPrice;
				double temp = totalPrice;
				if (cashCouponMoney!=0.0) {
					temp=temp-cashCouponMoney;
				}
				if (useCouponMoney!=0.0) {
					temp=temp-useCouponMoney;
				}
				if (temp!=couponPrice) {
					couponPrice=temp;
				}
				
				if (couponPrice<=0) {
					SystemUtil.showToast(mContext, hintPay);
				}else{
					buyNow(2, orderId+"", couponPrice, totalPrice);
				}
			}else{
				if (couponPrice<=0) {
					SystemUtil.showToast(mContext, hintPay);
				}else{
					Pay(2, couponPrice, totalPrice);
				}
			}
		}else if (rbQuanpay.isChecked()) {
			// Coupon-only payment needs at least one chosen coupon id.
			if(cashCouponId==0 && useCouponId==0){
				SystemUtil.showToast(mContext, "请使用现金券或抵用券");
			}else{
				if(mDialog!= null)
					mDialog.show();
				if (isBuyNow) { //是否是立即购买
					ProductModle productModle = mlist.get(0);
					double productPrice =  productModle.getNewPrice()*productModle.getProductNumber(); //价格
					int orderId = productModle.getShopcarid();//订单ID
					orderNumber = productModle.getOrderNumber(); //订单编号
					
					//有可能重新计算这几个价格
					totalPrice = productPrice;
					couponPrice = totalPrice;
					double temp = totalPrice;
					if (cashCouponMoney!=0.0) {
						temp=temp-cashCouponMoney;
					}
					if (useCouponMoney!=0.0) {
						temp=temp-useCouponMoney;
					}
					if (temp!=couponPrice) {
						couponPrice=temp;
					}
					
					
					
					// Settles the existing cart order through XianJinPay.
					buyNow(3, orderId+"", couponPrice, totalPrice); //完成订单
				}else{
					// Places a new order through PayOrder_V1_0_0, which then runs XianJinPay with
					// the returned order id.
					Pay(3, couponPrice, totalPrice);
				}
			}
		}else{
			SystemUtil.showToast(mContext, "请选择支付平台");
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set after sendWeiXinPay. When this activity comes back to the foreground,
		// the server is asked for the status of orderNumber.
		if (isWeiXinPay) {
			if (mDialog != null)
				mDialog.show();
			loadOrderState = new LoadOrderState();
			loadOrderState.execute();
		}
	}

	/**
	 * 支付宝返回url
	 * @param payMoney 
	 * @param productName 
	 */
	private void lipayurl(final String productName, final double payMoney) {
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Reads the orderNumber field when the background step runs; the call's result is
				// discarded.
				GoodsService.alipayUrl(orderNumber, productName, SystemUtil.doubleFormat2( payMoney));
				return null;
			}
		}.execute();
	}

	/**
	 * Builds one row per product and binds its minus and plus buttons to that product's index in
	 * mlist.
	 */
	private void init() {

		int count = 0;

		for (final ProductModle p : mlist) {
			Item item = new Item();
			View view = getLayoutInflater().inflate(R.layout.product_items_of_pay, null);
			item.iv_product_image = (ImageView) view.findViewById(R.id.iv_product_image);
			item.product_name = (TextView) view.findViewById(R.id.product_name);
			item.good_color =  (TextView) view.findViewById(R.id.good_color);
			item.new_price = (TextView) view.findViewById(R.id.new_price);
			item.old_price = (TextView) view.findViewById(R.id.old_price);
			//总数
			item.product_count = (TextView) view.findViewById(R.id.product_count);
			//现有数
			item.product_number = (TextView) view.findViewById(R.id.product_number);
			item.btnJian = (Button) view.findViewById(R.id.btn_jian);
			item.btnJia = (Button) view.findViewById(R.id.btn_jia);

			item.new_price.setText("￥"
					+ SystemUtil.doubleFormat2(p.getNewPrice()));
			item.product_name.setText(p.getProductName());
			// A productCount of 0 leaves both texts empty, and ProductItemClick ignores clicks on
			// a row whose number text is empty.
			if (p.getProductCount() != 0) {
				item.product_count.setText("x"+p.getProductCount());
				item.product_number.setText("" + p.getProductNumber());
			} else {
				item.product_count.setText("");
				item.product_number.setText("");
			}

			String productImageUrl = p.getProductImg();
			if (productImageUrl != null) {
				getImageLoader().displayImage(productImageUrl,
						item.iv_product_image, getOptions());
			}
			// Both buttons share one listener class, which tells them apart by view id.
			item.btnJian.setOnClickListener(new ProductItemClick(count,
					item.product_number));
			item.btnJia.setOnClickListener(new ProductItemClick(count,
					item.product_number));

			// Inserting at index 0 shows the rows in reverse list order, so it is count, not the
			// on-screen position, that ties a row to mlist.
			ll_scroll.addView(view, 0);

			count++;
		}
		// Sets the first totals and whether the coupon-only option is visible.
		computeTotal();

	}
	
	/**
	 * 订单的内容变化时都要重新计算订单金额
	 */
	private void computeTotal(){
		// Example: products at 10.0 × 2 (shopcar id 7) and 5.0 × 1 (id 9), with a cash coupon of
		// 5.0 and a use coupon of 3.0. This gives totalPrice 25.0, Orders "7,9" and couponPrice
		// 17.0, and the coupon-only option is hidden.
		ord = new StringBuilder();
		totalPrice = 0.0;
		for (ProductModle p : mlist) {
			totalPrice += p.getNewPrice()*p.getProductNumber();
			ord.append(p.getShopcarid());
			ord.append(",");
		}
		// With an empty list the builder is empty and deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException.
		ord.deleteCharAt(ord.length()-1); //去掉末尾的，
		Orders = ord.toString(); //要付款的订单集
		//计算实付款
		couponPrice = totalPrice;
		double temp = totalPrice;
		if (cashCouponMoney!=0.0) {
			temp=temp-cashCouponMoney;
		}
		if (useCouponMoney!=0.0) {
			temp=temp-useCouponMoney;
		}
		if (temp!=couponPrice) {
			couponPrice=temp;
		}
		//显示或者隐藏金券支付
		if (couponPrice<=0) {
			tv_price.setText("￥0");
			showXianJinPayView();
		}else{
			tv_price.setText("￥"+SystemUtil.doubleFormat2(couponPrice));
			//隐藏金券支付
			hideXianJinPayView();
		}
	}

	/**
	 * View holder for one product row.
	 */
	class Item {
		ImageView iv_product_image;
		TextView product_name;
		TextView good_color;
		TextView new_price;
		TextView old_price;
		TextView product_count;
		TextView product_number;
		Button btnJian;
		Button btnJia;
	}

	/**
	 * Changes one product's quantity by one and recomputes the totals.
	 */
	class ProductItemClick implements OnClickListener {
		int position;
		TextView tvNumber;

		public ProductItemClick(int position, TextView tvNumber) {
			this.position = position;
			this.tvNumber = tvNumber;
		}

		@Override
		public void onClick(View v) {
			ProductModle productModle = mlist.get(position);// 需要更改的 Item
			int availableStore; //库存
			availableStore = productModle.getProductCount();
			// The current quantity is read from the row text rather than the model; empty text
			// means the click does nothing.
			if (!tvNumber.getText().toString().equals("")) {
				int selected = Integer.parseInt(tvNumber.getText().toString());
				switch (v.getId()) {
				case R.id.btn_jian: {
					// Quantities stay within 1 and productCount. For example, selected 3 with
					// productCount 3 only toasts on plus.
					if (selected <= 1) {
						SystemUtil.showToast(mContext, "不能再减了");
					} else {
						
						int number = selected-1;
						mlist.get(position).setProductNumber(number);
						tvNumber.setText(number + "");
						// Order matters here. The coupons are cleared first so computeTotal totals
						// without the old amounts, and then loadLiwuQuan fetches coupons suited to
						// the new totalPrice.
						reSetLiWuQuan();
						computeTotal(); //重新计算订单金额
						loadLiwuQuan();
					}
					break;
				}
				case R.id.btn_jia: {
					if (selected >= availableStore) {
						SystemUtil.showToast(mContext, "已经最大了");
					} else {

						int number = selected + 1;
						mlist.get(position).setProductNumber(number);
						tvNumber.setText(number + "");
						reSetLiWuQuan();
						computeTotal(); //重新计算订单金额
						loadLiwuQuan();
					}
					break;
				}
				
				default:
					break;
				}
			}
		}

	}
	
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		// titleBar is bound by findTitleBar in the line above, so this call has to come after it.
		titleBar.setBackButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("付款");
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a status check that is still pending from navigating after destroy;
		// LoadOrderState also checks isCancelled.
		if (loadOrderState!=null) {
			loadOrderState.cancel(true);
		}
	}
	
	/**
	 * 支付方式的变化
	 * @param i
	 */
	private void changeRbState(int i){
		// Keeps the three radios as one exclusive group by hand: 0 unchecks all, 1 selects alipay,
		// 2 weixin and 3 coupon-only. Other values change nothing.
		switch (i) {
		case 0:
			rbAlipay.setChecked(false);
			rbWeixinpay.setChecked(false);
			rbQuanpay.setChecked(false);
			break;
		case 1:
			rbAlipay.setChecked(true);
			rbWeixinpay.setChecked(false);
			rbQuanpay.setChecked(false);
			break;
		case 2:
			rbAlipay.setChecked(false);
			rbWeixinpay.setChecked(true);
			rbQuanpay.setChecked(false);
			break;
		case 3:
			rbAlipay.setChecked(false);
			rbWeixinpay.setChecked(false);
			rbQuanpay.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The dialog opens only after LoadLiwuQuan has delivered a non-empty list. Its last
			// argument, 1 or 2, comes back as position in LiWuQuanPayClick.
			case R.id.ll_xianjin :
				//点击现金券
				if (liWuQuanPay!=null) {
					if (liWuQuanPay.getCashCouponsList()!=null && liWuQuanPay.getCashCouponsList().size()>0) {
						LiWuQuanDialog liWuQuanDialog = new LiWuQuanDialog(mContext, R.style.loading_dialog, liWuQuanPay.getCashCouponsList(), liWuQuanPayClick, 1);
						liWuQuanDialog.show();
					}
				}
				break;
			case R.id.ll_diyong :
				//点击抵用券
				if (liWuQuanPay!=null) {
					if (liWuQuanPay.getUseCouponsList()!=null && liWuQuanPay.getUseCouponsList().size()>0) {
						LiWuQuanDialog liWuQuanDialog = new LiWuQuanDialog(mContext, R.style.loading_dialog, liWuQuanPay.getUseCouponsList(), liWuQuanPayClick, 2);
						liWuQuanDialog.show();
					}
				}
				break;
			// Tapping the row or its radio has the same effect.
			case R.id.btn_alipay:
			case R.id.radio_alipay:
				//支付宝
				changeRbState(1);
				break;
			case R.id.btn_weixinpay:
			case R.id.radio_weixinpay:
				//微信
				changeRbState(2);
				break;
			case R.id.btn_quanpay:
			case R.id.radio_quanpay:
				//礼物券支付
				changeRbState(3);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示现金券支付
	 */
	private void showXianJinPayView(){
		// Acts only when the option goes from GONE to visible, so it selects option 3 when the
		// option first appears, not on every recompute.
		if (btn_quanpay!=null && btn_quanpay.getVisibility()==View.GONE) {
			btn_quanpay.setVisibility(View.VISIBLE);
			changeRbState(3);
		}
	}
	
	/**
	 * 隐藏现金券支付
	 */
	private void hideXianJinPayView(){
		// Hiding also unchecks every option, so the user must pick a payment option again before
		// balance.
		if (btn_quanpay!=null && btn_quanpay.getVisibility()==View.VISIBLE) {
			btn_quanpay.setVisibility(View.GONE);
			changeRbState(0);
		}
	}
	
	
	
	
	/**
	 * 向服务器发送订单
	 */
	class PayOrder extends AsyncTask<Void, Void, OderBean>{
		double sumPrice; //实付价格
		int payType;
		String s_sumPrice; //字符串的实付金额
		double totalPrice; 
        public PayOrder(int payType, double sumPrice,double totalPrice){
            this.payType = payType;
            this.sumPrice = sumPrice;
            this.totalPrice = totalPrice;
            s_sumPrice=SystemUtil.doubleFormat2(sumPrice);
        }
		@Override
		protected OderBean doInBackground(Void... params) {
			return GoodsService.inputorder(Orders, s_sumPrice, cashCouponId+"", useCouponId+"");
		}
		@Override
		protected void onPostExecute(OderBean result) {
			if (result!=null) {
				if (result.getReturnCode()!=null && result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
					orderNumber = result.getOrderNumber(); //订单编号
					int orderId = result.getOrderId();
					// Uses the activity's couponPrice rather than this task's sumPrice; the two
					// match when balance passed couponPrice to Pay.
					lipayurl(mlist.get(0).getProductName(), couponPrice);
					switch (payType) {
						case 1:
							pay(orderNumber, SystemUtil.doubleFormat2(couponPrice));
							break;
						case 2:
							sendWeiXinPay(orderNumber, couponPrice, uesrId, weixinApi);
							isWeiXinPay=true;
							break;
					}
					
				}else{
					// A failure code dismisses the dialog and toasts the server message; a null
					// result only dismisses the dialog.
					dismissDialog();
					SystemUtil.showToast(mContext, result.getReturnMsg());
				}
			
			}else{
				dismissDialog();
			}
		}
	}
	/**
	 * 支付，将订单提交到服务器
	 */
	class Pay extends AsyncTask<Integer, Void, BaseModel>{
		
		@Override
		protected BaseModel doInBackground(Integer... params) {
			// Only params[0] is used, and it is sent as a string.
			return GoodsService.pay(params[0]+"");
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			if (result!=null) {
				SystemUtil.showToast(mContext, result.getReturnMsg());
				payEndStartActivity(1);
			}
		}
	}
	
	/**
	 * 更新购物车中的订单集(立即购买时)
	 */
	class UpdateOrder extends AsyncTask<Void, Void, BaseModel>{
		String orderId;
		int payType;
		double payMoney;
		double totalMoney;
		public UpdateOrder(int payType,String orderId,double payMoney,double totalMoney){
			this.orderId = orderId;
			this.payType = payType;
			this.payMoney = payMoney;
			this.totalMoney = totalMoney;
		}
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			return LiWuQuanService.updateTrolleryOrder(orderId, cashCouponId+"", useCouponId+"", SystemUtil.doubleFormat2(payMoney));
		}
		@Override
		protected void onPostExecute(BaseModel result) {
			if (result!=null) {
				if (result.getReturnCode()!=null && result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
					if (payType==1) {
						pay(orderNumber, SystemUtil.doubleFormat2(payMoney));
					}else if (payType ==2) {
						sendWeiXinPay(orderNumber, payMoney, uesrId, weixinApi);
						isWeiXinPay=true;
					}
				}else{
					dismissDialog();
					SystemUtil.showToast(mContext, result.getReturnMsg());
				}
			}else{
				dismissDialog();
			}
		}
	}
	
	/**
	 * 有现金券付款接口
	 */
	class XianJinPay extends AsyncTask<Void, Void, BaseModel>{
		String orderId;
		String sumPrice; //显示为实付
		String discountPrice; //抵掉的金额
		public XianJinPay(String orderId,double sumPrice,double discountPrice){
			this.orderId = orderId;
			this.sumPrice = SystemUtil.doubleFormat2(sumPrice);
			this.discountPrice =SystemUtil.doubleFormat2(discountPrice);
		}
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// Both amounts were formatted by doubleFormat2 in the constructor.
			return LiWuQuanService.cashCouponPayments(orderId, cashCouponId+"", useCouponId+"", sumPrice, discountPrice);
		}
		@Override
		protected void onPostExecute(BaseModel result) {
			if (result!=null) {
				if (result.getReturnCode()!=null && result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
					payEndStartActivity(1);
				}else{
					payEndStartActivity(0);
				}
				SystemUtil.showToast(mContext, result.getReturnMsg());
			}else{
				payEndStartActivity(0);
			}
		}
	}
	
	/**
	 * 微信支付后查询订单状态
	 */
	class LoadOrderState extends AsyncTask<Void, Void, BaseModel>{
		@Override
		protected BaseModel doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			return OrderService.getOrderByOrderNumber(orderNumber);
		}
		@Override
		protected void onPostExecute(BaseModel result) {
			if (isCancelled()) {
				return;
			}
			if (result!=null) {
				if (result.getOrderStatues()!=null) {
					if(result.getOrderStatues().equals("success")){
						payEndStartActivity(1);
					}else{
						payEndStartActivity(0);
					}
				}else{
					payEndStartActivity(0);
				}
			}else{
				payEndStartActivity(0);
			}
			
		}
	}

	/**
	 * Requests suitable coupons for the user and the totalPrice at the time the background step
	 * runs. It stores the result for the coupon dialogs and sets each coupon row independently; a
	 * null result marks both rows as having none.
	 */
	class LoadLiwuQuan extends AsyncTask<Void, Void, LiWuQuanPay>{
		@Override
		protected LiWuQuanPay doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			
			return LiWuQuanService.getSuitCoupons(uesrId+"", SystemUtil.doubleFormat2( totalPrice));
		}
		@Override
		protected void onPostExecute(LiWuQuanPay result) {
			if (result!=null) {
				liWuQuanPay= result;
				if (liWuQuanPay!=null) {
					if (liWuQuanPay.getCashCouponsList()!=null && liWuQuanPay.getCashCouponsList().size()>0) {
						haveXianQuanView();
					}else{
						noXianQuanView();
					}
				}else{
					noXianQuanView();
				}
				
				if (liWuQuanPay!=null) {
					if (liWuQuanPay.getUseCouponsList()!=null && liWuQuanPay.getUseCouponsList().size()>0) {
						haveDiYongQuanView();
					}else{
						noDiYongQuanView();
					}
				}else{
					noDiYongQuanView();
				}
			}else{
				noXianQuanView();
				noDiYongQuanView();
			}
		}
	}
	
	/**
	 * position 1 is a cash coupon and 2 a use coupon, matching the last LiWuQuanDialog argument. A
	 * money value of 0.0 is the "don't use" choice.
	 */
	class LiWuQuanPayClick implements LiWuQuanDialog.ILiWuQuanPay{

		@Override
		public void liWuQuanPay(int position, int cashCouponid, String cashCouponTitle,
				double cashCouponmoney, int useCouponid,
				String useCouponTitle, double useCouponmoney) {
			if (position==1) {
				cashCouponId=cashCouponid;
				if (cashCouponTitle!=null) {
					tv_xianjin.setText(cashCouponTitle);
				}
				cashCouponMoney = cashCouponmoney;
				if (cashCouponMoney==0.0) {
					noNeedXianQuanView();
					//隐藏支付层
					hideXianJinPayView();
				}else{
					iv_quan_xian.setImageDrawable(dricon_quan_xian_p);
					//显示支付层
					showXianJinPayView();
				}
			}else if (position==2) {
				useCouponId=useCouponid;
				if (useCouponTitle!=null) {
					tv_diyong.setText(useCouponTitle);
				}
				useCouponMoney = useCouponmoney;
				if (useCouponMoney==0.0) {
					noNeedDiYongQuanView();
				}else{
					iv_quan_diyong.setImageDrawable(dricon_quan_diyong_p);
				}
			}
			computeTotal(); //重新计算金额
		}
		
	}
	
	
	/**
	 * 重置礼物券
	 */
	private void reSetLiWuQuan(){
		// Clears the ids and amounts so computeTotal and later requests carry no coupons. Only the
		// texts change here; icons and colors stay until LoadLiwuQuan finishes.
		cashCouponId=0;
		useCouponId=0;
		cashCouponMoney = 0.0d;
		useCouponMoney = 0.0d;
		
		tv_xianjin.setText("没有可使用的现金券");
		tv_diyong.setText("没有可使用的抵用券");
	}
	
	/**
	 * 加载礼物券
	 */
	private void loadLiwuQuan(){
		// Each call starts a new task, and an earlier one that is still running is not cancelled.
		loadLiwuQuan = new LoadLiwuQuan();
		loadLiwuQuan.execute();
	}
	
	/**
	 * 显示有现金券的情况
	 */
	private void haveXianQuanView(){
		tv_xianjin.setText("选择现金券");
		tv_xianjin.setTextColor(colorP);
		iv_quan_xian.setImageDrawable(dricon_quan_xian_p);
	}
	
	/**
	 * 显示有抵用券的情况
	 */
	private void haveDiYongQuanView(){
		tv_diyong.setText("选择抵用券");
		tv_diyong.setTextColor(colorP);
		iv_quan_diyong.setImageDrawable(dricon_quan_diyong_p);
	}
	
	/**
	 * 显示没有现金券的情况
	 */
	private void noXianQuanView(){
		tv_xianjin.setText("暂无现金券");
		tv_xianjin.setTextColor(colorN);
		iv_quan_xian.setImageDrawable(dricon_quan_xian_n);
	}
		
	/**
	 * 显示没有抵用券的情况
	 */
	private void noDiYongQuanView(){
		tv_diyong.setText("暂无抵用券");
		tv_diyong.setTextColor(colorN);
		iv_quan_diyong.setImageDrawable(dricon_quan_diyong_n);
		
	}
	
	/**
	 * 显示没有现金券的情况(不使用，并不是没有)
	 */
	private void noNeedXianQuanView(){
		// Shown after the user picks "none" in the dialog, unlike noXianQuanView, which is for
		// when no coupons were returned.
		tv_xianjin.setText("不使用现金券");
		tv_xianjin.setTextColor(colorN);
		iv_quan_xian.setImageDrawable(dricon_quan_xian_n);
	}
		
	/**
	 * 显示没有抵用券的情况(不使用，并不是没有)
	 */
	private void noNeedDiYongQuanView(){
		tv_diyong.setText("不使用抵用券");
		tv_diyong.setTextColor(colorN);
		iv_quan_diyong.setImageDrawable(dricon_quan_diyong_n);
		
	}
	
	/**
	 * 购车中立即购买
	 */
	private void buyNow(int payType, String orderId,double payMoney,double totalMoney){
		// Types 1 and 2 run UpdateOrder and type 3 runs XianJinPay; other values start nothing.
		// For type 3, totalMoney goes in as XianJinPay's sumPrice and payMoney as its
		// discountPrice.
		if (payType==1 || payType==2) {
			UpdateOrder updateOrder = new UpdateOrder(payType, orderId, payMoney, totalMoney);
			updateOrder.execute();
		}else if (payType==3) {
			XianJinPay xianJinPay = new XianJinPay(orderId, totalMoney, payMoney);
			xianJinPay.execute();
		}
	}
	
	/**
	 * 向服务器发送订单 V1.0.0
	 */
	class PayOrder_V1_0_0 extends AsyncTask<Void, Void, OderBean>{
		double sumPrice; //实付价格
		int payType;
		String s_sumPrice; //字符串的实付金额
		double totalPrice; 
        public PayOrder_V1_0_0(int payType, double sumPrice,double totalPrice){
            this.payType = payType;
            this.sumPrice = sumPrice;
            this.totalPrice = totalPrice;
            s_sumPrice=SystemUtil.doubleFormat2(sumPrice);
        }
		@Override
		protected OderBean doInBackground(Void... params) {
			return GoodsService.inputorder_V_1_0_0(Orders, s_sumPrice, cashCouponId+"", useCouponId+"");
		}
		@Override
		protected void onPostExecute(OderBean result) {
			if (result!=null) {
				if (result.getReturnCode()!=null && result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
					orderNumber = result.getOrderNumber(); //订单编号
					int orderId = result.getOrderId();
					
					if (payType==3) {
						new XianJinPay(orderId+"", totalPrice, sumPrice).execute();
					}else {
						Log.e(TAG, "此接口只可以用与现金券支付");
					}
				}else{
					dismissDialog();
					SystemUtil.showToast(mContext, result.getReturnMsg());
				}
			
			}else{
				dismissDialog();
			}
		}
	}
}
