/*
 * Lets the user claim a gift passed in through the intent extra "gift". It shows the gift's
 * details and the first address the address service returns, then submits the claim for that
 * address. The address list is reloaded on every onResume, so returning from the address selection
 * screen refreshes both the display and the addressId that will be sent. The confirm button is
 * refused while no address is loaded. Otherwise a background task sends the address and gift ids,
 * and on a non-null reply it shows the reply's message, opens the order list and closes this
 * screen. Both background tasks are cancelled in onDestroy.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.model.AddressBean;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.service.AddressService;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.List;

/**
 * 领取页面
 * 
 * 
 */
public class LiWuExtractActivity extends BaseActivity implements View.OnClickListener {
	private getGift getgGift;
	private Context mContext;
	private ImageView iv_product_image;
	private TextView product_name, product_count, new_price, old_price;
	private Button btnOK;

	/**
	 * Null when the intent has no "gift" extra; init then leaves the product views unfilled.
	 */
	private GiftModle giftModle;
	private int giftid;
	TextView good_color;

	private LinearLayout ll_address_container;
	private TextView tvNoAddress;
	private LinearLayout llAddressItemContainer;
	TextView tvUserName;
	TextView tvAddress;
	TextView tvPhone;

	LoadAddressList loadAddressList;
	/**
	 * 0 means no address has been loaded; the claim task makes no request while it is 0.
	 */
	private int addressId = 0;
	/**
	 * Set by the address task and checked before a claim is sent.
	 */
	private boolean isHaveAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_extract);
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with at least one extra.
		if (bundle.containsKey("gift")) {
			giftModle = (GiftModle) bundle.getSerializable("gift");
		}
		mContext = this;
		loadTitleBar();
		findView();
		init();
	}

	private void findView() {
		ll_address_container = (LinearLayout) findViewById(R.id.ll_address_container);
		iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
		product_name = (TextView) findViewById(R.id.product_name);
		product_count = (TextView) findViewById(R.id.product_count);
		new_price = (TextView) findViewById(R.id.new_price);
		old_price = (TextView) findViewById(R.id.old_price);
		btnOK = (Button) findViewById(R.id.btn_ok);
		good_color = (TextView) findViewById(R.id.good_color);

		tvUserName = (TextView) findViewById(R.id.tv_username);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		llAddressItemContainer = (LinearLayout) findViewById(R.id.ll_address_item_container);
		// The address block stays hidden until the address task reports at least one address.
		llAddressItemContainer.setVisibility(View.GONE);
		tvNoAddress = (TextView) findViewById(R.id.tv_noaddress);

		ll_address_container.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and on every return to this screen, for example after an address
		// was picked or added.
		loadData();

	}

	void init() {
		if (giftModle != null) {
			getImageLoader().displayImage(giftModle.getImgUrl(), iv_product_image);
			product_name.setText(giftModle.getGiftName());
			// The price is shown as returned, prefixed with the fullwidth yuan sign.
			new_price.setText("￥" + giftModle.getPrice());
			good_color.setText(giftModle.getGiftPropertiesDes());
		}
	}


	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("领取礼物");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address_container: {
			Intent intent = new Intent(mContext, AddressSelectActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_ok: {
			// The flag turns true only after a load has returned at least one address, so a tap
			// before the first load finishes is also refused.
			if (!isHaveAddress) {
				SystemUtil.showToast(mContext, "没有地址不知道送到哪里哟");
				return;
			}
			if (mDialog != null) {
				mDialog.show();
			}
			getgGift = new getGift();
			getgGift.execute();
			// The shared flag is set when the request starts, before its result is known.
			ConstData.isLiWuSendOrLingQu = true;
			break;
		}
		default:
			break;
		}

	}

	private void loadData() {
		loadAddressList = new LoadAddressList();
		loadAddressList.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadAddressList != null) {
			loadAddressList.cancel(true);
		}
		if (getgGift != null) {
			getgGift.cancel(true);
		}
	}

	class LoadAddressList extends AsyncTask<Void, Void, List<AddressBean>> {

		@Override
		protected List<AddressBean> doInBackground(Void... params) {
			return isCancelled() ? null : AddressService.getAddressList();
		}

		@Override
		protected void onPostExecute(List<AddressBean> result) {
			if (!isCancelled()) {
				if (result != null && result.size() > 0) {
					isHaveAddress = true;
					tvNoAddress.setVisibility(View.GONE);
					llAddressItemContainer.setVisibility(View.VISIBLE);
					// Only the first address in the returned list is shown and used for the claim.
					AddressBean bean = result.get(0);
					addressId = bean.getAddressId();
					tvUserName.setText("收货人：" + bean.getLinkMan());
					tvPhone.setText(bean.getPhone());
					if (bean.isDefault()) {
						// The tag "[默认]" takes the first four characters of this text, which is
						// exactly the range 0 to 4 that the red span covers.
						SpannableStringBuilder builder = new SpannableStringBuilder("[默认] 收货地址：\n" + bean.getAddress());
						ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
						builder.setSpan(redSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvAddress.setText(builder);
					} else {
						tvAddress.setText("收货地址：\n" + bean.getAddress());
					}
				} else {
					// A null or empty result clears the flag, so once no address comes back the
					// confirm button is refused again.
					isHaveAddress = false;
					tvNoAddress.setVisibility(View.VISIBLE);
					tvNoAddress.setText("你还未添加任何地址哦，点击添加");
					llAddressItemContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	class getGift extends AsyncTask<Void, Void, BaseModel> {

		@Override
		protected BaseModel doInBackground(Void... params) {
			// The ids are sent as strings; while addressId is still 0 the call is skipped and the
			// result is null.
			return isCancelled() || addressId == 0 ? null : GoodsService.getGift(addressId + "", giftModle.getGiftId()
					+ "");
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			// The dialog is dismissed whatever the result, so a null reply leaves the user on this
			// screen with no message.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			if (!isCancelled() && result != null) {
				SystemUtil.showToast(mContext, result.getReturnMsg());
				Intent intent1 = new Intent(mContext, OrderListActivity.class);
				intent1.putExtra("showpage", 1);
				startActivity(intent1);
				// Finishing after starting the order list means going back from there does not
				// return to this claim screen.
				finish();
			}

		}
	}

}
