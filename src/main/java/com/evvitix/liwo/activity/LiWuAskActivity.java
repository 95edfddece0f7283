/*
 * Lets a logged-in user post a wish for a product and then share it. The product arrives as a
 * ProductModle extra, and the screen closes at once if it or the account is missing. It shows the
 * product image and name with the user's rounded avatar and nickname. When the share button is
 * pressed with non-empty text, the Ask task sends the wish through GoodsService. On success, the
 * returned wish id goes into the share link, which is opened together with the stored map
 * coordinates. onDestroy cancels a pending request.
 */
package com.evvitix.liwo.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

public class LiWuAskActivity extends BaseActivity {

	private ProductModle productModle;// 买礼物转过来
	private TextView tvProductName;
	private ImageView imageView, ivUserAvatr;// 产品图片,用户头像
	private Button btnShare;
	private TextView tvUserName;// 用户昵称
	private EditText etContent;// 请求内容
	private String content;// 请求信息
	private int screenWidth;// 屏幕宽度
	private UserAccount userAccount;// 账户信息
	/**
	 * Kept so onDestroy can cancel a request that is still running.
	 */
	private Ask askThread;//求礼物
	private int user_id;
	//经度
	private float x = 0, y = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_ask);
		Bundle bundle = getIntent().getExtras();// 获取商品

		if (null != bundle) {
			productModle = (ProductModle) bundle.get("ProductModle");
		}
		// Without a product or a logged-in account the screen finishes at once; the return skips
		// all view setup.
		if (null == productModle) {
			finish();
			return;
		}
		if(BaseApplication.getInstance().getUserAccount() == null){
			finish();
			return;
		}
		
		userAccount = BaseApplication.getInstance().getUserAccount();
		user_id     = userAccount.getuId();
		MapModel mapModel = BaseApplication.getInstance().getMapModel();
		screenWidth = BaseApplication.getInstance().getScreenWidth();
		// x takes the longitude and y the latitude; both stay 0 when no location is known, and
		// both are passed to showShare.
		if (mapModel!=null) {
			x = (float) mapModel.getLongitude();
			y = (float) mapModel.getLatitude();
		}
		loadTitleBar();
		findView();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		btnShare = (Button) findViewById(R.id.btn_share);
		imageView = (ImageView) findViewById(R.id.imageView);
		etContent = (EditText) findViewById(R.id.et_content);
		ivUserAvatr = (ImageView) findViewById(R.id.iv_header);
		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvUserName = (TextView) findViewById(R.id.tv_name);
		String imageUrl = productModle.getProductImg();
		if (null != imageUrl) {
			getImageLoader().displayImage(imageUrl, imageView, getOptions());
		}

		if ( null != ivUserAvatr ) {
			getImageLoader().displayImage(userAccount.getAvatar(), ivUserAvatr, getOptions(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				// Only a completed load is rounded, with radius 90, and replaces the avatar; a
				// failed or cancelled load leaves whatever displayImage set.
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Bitmap bitmap = SystemUtil.toBitmapRoundCorner(loadedImage, 90);
					ivUserAvatr.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}

		tvUserName.setText(userAccount.getDiminutive());
		tvProductName.setText(productModle.getProductName());
		/**
		 * 按钮发送数据
		 */
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				content = etContent.getText().toString();
				// Empty text only shows a toast; otherwise the progress dialog opens and the text
				// goes to a new Ask task.
				if (null != content && !content.equals("")) {
					if (mDialog != null) {
						mDialog.show();
					}
					askThread = new Ask();
					askThread.execute(content);
				} else {
					SystemUtil.showToast(getApplicationContext(), "请输入求礼信息");
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Makes the product image a square half the screen width; for example, a width of 720
		// gives 360 by 360.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.height = screenWidth / 2;
		layoutParams.width = screenWidth / 2;
	}

	/**
	 * 导航栏
	 */
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleBar.hideImageButton();
		titleBar.setTitleText("求礼物");
	}

	
	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy makes a finished request skip its result handling, so
		// no share sheet or toast appears after the screen closes.
		if (askThread != null) {
			askThread.cancel(true);
		}
		super.onDestroy();
	}

	
	class Ask extends AsyncTask<String, Void, BaseModel> {
		 
		@Override
		protected BaseModel doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			// The product id is sent as a decimal string, built by string concatenation.
			return GoodsService.insertGiftWish(params[0], productModle.getProductId()+"");
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (!isCancelled()) {
				if (null != result) {
					if (null != result.getReturnCode()) {
						if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
							try {
								// On success the data field holds the new wish id; for example,
								// data "57" puts id 57 and the user's id into the share link.
								int id = Integer.parseInt(result.getData());
								showShare(false, null, "败人品的时候到了！我在礼喔看上了一份礼物，下一步该你了！点击送TA！ ",productModle.getProductName(), "http://app.giftwish.example/wish?id="+id+"&user_id="+user_id,
										productModle.getProductImg(), x, y);
								
							} catch (NumberFormatException e) {
								// A non-numeric id only prints the stack trace; no share opens,
								// but the dialog is still dismissed below.
								e.printStackTrace();
							}
						} else {
							SystemUtil.showToast(getApplicationContext(), result.getReturnMsg());
							
						}
					} else {
						SystemUtil.showToast(getApplicationContext(), result.getReturnMsg());
					}
				}

				// Reached for every non-cancelled result, null included, so the dialog closes
				// whether or not a toast or share was shown.
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}

		}

	}
}
