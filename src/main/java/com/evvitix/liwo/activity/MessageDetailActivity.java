/*
 * Shows one received-gift message. It reads a serialized MessageBean from the launching intent and
 * closes at once if the extras or the bean are missing. onCreate sends an ordered refresh
 * broadcast, wires the views and calls loaddata. loaddata starts LoadHimInfo to fetch the sender
 * and, for non-card messages that carry a product id, LoadProduct to fetch the gift. A separate
 * MessageReadThread reports the message as read. Each task reports back on the UI thread: init and
 * initProduct fill the views, and a true read result shows LiWuCardChouJiangDialog. The back key
 * and the title-bar back button both go through mFinish, so the caller receives result code 2885.
 */
package com.evvitix.liwo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.MessageCenterFragment;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.MessageBean;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.MessageCenterService;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LiWuCardChouJiangDialog;

/**
 * 消息详情
 *
 */
public class MessageDetailActivity extends BaseActivity {

	// 留言
	private TextView tvContent;
	// 用户头像
	private ImageView iv_user_header;
	// 消息描述
	private TextView tv_miaoshu;
	// 礼物头像
	private ImageView iv_liwu_image;
	// 礼物名称
	private TextView tv_liwu_name;
	// 礼物箱
	private Button btnLiwuxiang;
	// 看看礼物详情
	private Button btnLiwuLook;
	// 回复
	private Button btn_huifu;
	/**
	 * Created only on the first true read result and kept afterwards; it stays null when the read
	 * call fails or returns false.
	 */
	private Dialog liWuCardChouJiangDialog;
	private ImageLoader imageLoader;// 图片加载类
	private LoadProduct loadProduct;
	private LoadHimInfo loadhiminfo;
	/**
	 * Stays 0 when no account is logged in, and is then used as the string "0" for the
	 * touch-password lookup and the dialog.
	 */
	private int myUserId;
	private MessageBean messageBean;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_detail);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras or a bean there is nothing to show, so the activity finishes before any
		// view or task can touch messageBean.
		if (bundle == null) {
			finish();
		} else {
			messageBean = (MessageBean) bundle.getSerializable("messageBean");
			if (messageBean == null) {
				finish();
			} else {
				if (BaseApplication.getInstance().getUserAccount() != null)
					myUserId = BaseApplication.getInstance().getUserAccount()
							.getuId();
				// Must be set before loaddata, which uses it at once to show the card image.
				imageLoader = getImageLoader();
				// 发送有序广播，isrefresh 为 false
				Intent intent = new Intent();
				intent.putExtra("isrefresh", false);
				intent.setAction("com.liwo.refresh");
				// A null permission means any receiver registered for com.liwo.refresh can get
				// this broadcast, in priority order.
				sendOrderedBroadcast(intent, null);
				loadTitleBar();
				// findView must run before loaddata, because the card branch writes straight into
				// iv_liwu_image and tv_liwu_name.
				findView();
				loaddata();// 加载数据
				// Runs alongside the two loading tasks; its outcome decides only whether the
				// dialog appears.
				MessageReadThread messageReadThread=new MessageReadThread();
				messageReadThread.execute();
			}
		}
	}

	/**
	 * Called only from LoadHimInfo.onPostExecute, with an account whose uId is positive. It fills
	 * the message text, then the sender avatar, the caption and the reply action.
	 */
	private void init(final UserAccount himUser) {

		if (messageBean != null) {
			// Null or empty content falls back to a default greeting. Both branches keep the same
			// prefix and indentation.
			if (messageBean.getContent() == null
					|| messageBean.getContent().equals("")) {
				tvContent.setText("TA的留言：\n        这份礼物，希望你喜欢。");// 留言
			} else {
				tvContent.setText("TA的留言：\n        " + messageBean.getContent());// 留言
			}
		}

		if (himUser != null) {
			imageLoader.displayImage(himUser.getAvatar(), iv_user_header,
					getRoundOptions());// 用户头像

			// Both captions join createTime with the sender's nickname. Type 33 ends with 礼物卡, and
			// every other type ends with 礼物.
			if (messageBean.getMsgType() == 33) {
				tv_miaoshu.setText(messageBean.getCreateTime() + "-收到\""
						+ himUser.getDiminutive() + "\"送来的礼物卡");// 消息描述
			} else {
				tv_miaoshu.setText(messageBean.getCreateTime() + "-收到\""
						+ himUser.getDiminutive() + "\"送来的礼物");// 消息描述
			}

			// 回复
			btn_huifu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (himUser != null) {
						Intent intent = new Intent(getApplicationContext(),
								SixinNewActivity.class);
						// The int uId is passed as a String; for example, 42 becomes "42".
						intent.putExtra("user_id", new StringBuilder().append(
								himUser.getuId()).toString());
						intent.putExtra("user_avatar", himUser.getAvatar());
						intent.putExtra("user_name", himUser.getDiminutive());
						startActivity(intent);
					}

				}
			});
		}

	}

	/**
	 * 初始化商品信息
	 * 
	 * @param result
	 */
	public void initProduct(ProductModle result) {
		// A null product leaves the gift image and name exactly as the layout or the card branch
		// set them.
		if (result == null) {
			return;
		}

		imageLoader.displayImage(result.getProductImg(), iv_liwu_image,
				getOptions());// 礼物头像

		tv_liwu_name.setText(result.getProductName());// 名字
	}

	private void findView() {
		tvContent = (TextView) findViewById(R.id.tv_content);// 留言
		iv_user_header = (ImageView) findViewById(R.id.iv_user_header);// 用户头像
		tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);// 消息描述
		iv_liwu_image = (ImageView) findViewById(R.id.iv_liwu_image);// 礼物头像
		tv_liwu_name = (TextView) findViewById(R.id.tv_liwu_name);// 礼物名称

		btnLiwuxiang = (Button) findViewById(R.id.btn_liwuxiang);// 礼物箱
		btnLiwuLook = (Button) findViewById(R.id.btn_liwu_look);// 看看礼物详情
		btn_huifu = (Button) findViewById(R.id.btn_huifu);// 回复

		btnLiwuxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我的礼物
				String pwd = readTouchPwd(myUserId + "");

				// The touch password is looked up by user id. A missing or empty one opens
				// MyGfitsActivity directly with type 0; otherwise ScreenPwdActivity opens with
				// flag 1 and the same type.
				if (pwd == null || pwd.equals("")) {
					// 直接进入我的礼物箱
					Intent intent = new Intent(MessageDetailActivity.this,
							MyGfitsActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					// 需要轻触密码才能进入
					Intent intent = new Intent(MessageDetailActivity.this,
							ScreenPwdActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			}
		});

		btnLiwuLook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入礼物详情页
				if (messageBean.getMsgType() == 33) {
					// 进入礼物卡详情
					Intent intent = new Intent(MessageDetailActivity.this,
							LiWuCardActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MessageDetailActivity.this,
							GiftsDetalisActivity.class);
					intent.putExtra("productId", messageBean.getGoodId());
					startActivity(intent);
				}
			}
		});
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);

		// Routed through mFinish, like onBackPressed, so both exits set the same result.
		titleBar.setBackButtonClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFinish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("详情");
	}

	@Override
	public void onBackPressed() {
		mFinish();
	}

	private void mFinish() {
		Intent intent = new Intent(MessageDetailActivity.this,
				MessageCenterFragment.class);
		// setResult must come before finish for the caller to receive code 2885 with this intent.
		MessageDetailActivity.this.setResult(2885, intent);
		this.finish();
	}

	private void loaddata() {
		// 需要初始化的有 用户信息 商品信息 或者礼物卡片信息
		if (mDialog != null) {
			mDialog.show();
		}
		loadhiminfo = new LoadHimInfo();
		loadhiminfo.execute();
		// Card messages carry their own image URL and title, so no product request is made.
		if (messageBean.getMsgType() == 33) {
			imageLoader.displayImage(messageBean.getImgUrl(), iv_liwu_image,
					getOptions());// 礼物头像

			tv_liwu_name.setText(messageBean.getTitle());// 名字

		} else {
			// A goodId of 0 skips the product request, and the gift views stay as laid out.
			if (messageBean.getGoodId() != 0) {
				// 如果获取到了商品id 就去获取商品信息
				loadProduct = new LoadProduct();
				loadProduct.execute();
			}
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * 
	 */
	class LoadHimInfo extends AsyncTask<Void, Void, BaseModel> {

		@Override
		protected BaseModel doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			}

			// Both user ids are sent as decimal strings; for example, fromUserId 7 becomes "7".
			// The remaining arguments are fixed.
			return UserService.getOtherInfo(messageBean.getFromUserId() + "",
					messageBean.getToUserId() + "", 0, 0,
					ConstData.TOHEN);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (isCancelled()) {
				return;
			}
			// Only a non-null reply with the correct return code is used. Any other reply changes
			// nothing except closing the dialog.
			if (result != null && result.getReturnCode() != null
					&& result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
				// A success reply with no account, or with a uId of 0 or below, shows an error
				// toast instead of filling the views.
				if (result.getUserAccount() != null
						&& result.getUserAccount().getuId() > 0) {
					init(result.getUserAccount());
				} else {
					SystemUtil.showToast(getApplicationContext(), "请求出错");
				}
			}

			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

	}

	/**
	 * 获取商品信息
	 * 
	 * 
	 */
	class LoadProduct extends AsyncTask<Void, Void, ProductModle> {
		@Override
		protected ProductModle doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// The network call runs off the UI thread; a null result is ignored in onPostExecute.
			return GoodsService.getProductDetalis(messageBean.getGoodId());
		}

		@Override
		protected void onPostExecute(ProductModle result) {
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				initProduct(result);
			}
		}
	}

	class MessageReadThread extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result=false;
			// Any exception from the read call is printed and leaves result false, so no dialog
			// appears.
			try {
				// 消息阅读已读取
				 result=MessageCenterService.messageRead_1_0_1(
						messageBean.getMessageId(), messageBean.getMsgType() + "",
						messageBean.getUserCardId() + "", messageBean.getCardId()
								+ "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 显示抽奖
			if (result) {
				try {
					if (liWuCardChouJiangDialog == null) {
						liWuCardChouJiangDialog = new LiWuCardChouJiangDialog(
								MessageDetailActivity.this,
								R.style.loading_dialog, messageBean.getCardId()
										+ "", myUserId + "");
						// Stretches the dialog window to the full screen size held by
						// BaseApplication.
						liWuCardChouJiangDialog.getWindow().setLayout(
								BaseApplication.getInstance().getScreenWidth(),
								BaseApplication.getInstance()
										.getScreenHeight());
					}
					if (liWuCardChouJiangDialog != null) {
						liWuCardChouJiangDialog.show();
					}
				} catch (Exception e) {
					// Failures while building or showing the dialog are printed and swallowed, so
					// the activity keeps running.
					e.printStackTrace();
				}
			}

		}
	}

}
