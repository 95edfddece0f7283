/*
 * Confirms sending either a gift or a number of gift cards, then sends it in the background. The
 * recipient is the user id when it is non-zero, otherwise the phone number. On success to a user
 * id, every activity registered in the application's send-flow list is finished. On success to a
 * phone number, a dialog offers sharing, and dismissing that dialog finishes the flow the same
 * way. The Cancel button also finishes the whole flow, and onDestroy cancels any send still
 * running.
 */
package com.evvitix.liwo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.LiWuCardService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 礼物赠送确认
 */
public class LiWuSendConfirmActivity extends BaseActivity {

	private Context mContext;
	
	private ImageView iv_product_image;
	private TextView product_name,good_color,new_price,old_price,product_count;
	private Button btnCancel,btnOK;
	
	/**
	 * If both the gift and the card are present, init shows the card and OK starts both send
	 * tasks.
	 */
	private GiftModle giftModle;
	private LiWuCardBean liWuCardBean;
	/**
	 * Zero means no user id was passed, which selects the phone-number path.
	 */
	private int oper_user_id;
	private String phoneNo;
	private String liuyan;
	
	/**
	 * Built on first use by showSendPhoneOK and reused after that.
	 */
	private Dialog dialogliwuSendPhone;
	/**
	 * Only the user-id card send passes this count to the server; the phone path sends none.
	 */
	private int songLiwuCardNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_send_confirm);
		mContext = this;
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("giftModle")) giftModle = (GiftModle)bundle.getSerializable("giftModle");
			if(bundle.containsKey("liwuka")) liWuCardBean = (LiWuCardBean) bundle.get("liwuka");
			if(bundle.containsKey("songLiwuCardNumber")) songLiwuCardNumber = bundle.getInt("songLiwuCardNumber");

			// getInt yields 0 when the key is absent.
			oper_user_id = bundle.getInt("oper_user_id");
			liuyan = bundle.getString("liuyan");
			phoneNo = bundle.getString("phoneNo");
		}
		loadTitleBar();
		findView();
		
		init();
		BaseApplication.getInstance().addLiWuSendActivitie(this);
	}
	
	private void init(){
		if(giftModle != null){
			getImageLoader().displayImage(giftModle.getImgUrl(), iv_product_image);
			product_name.setText(giftModle.getGiftName());
			new_price.setText("￥" + giftModle.getPrice());
			good_color.setText(giftModle.getGiftPropertiesDes());
		}
		// Runs after the gift block, so the card overwrites the image, name, price and description
		// views.
		if(liWuCardBean != null){
			getImageLoader().displayImage(liWuCardBean.getImgUrl(), iv_product_image,getOptions());
			product_name.setText("礼物卡");
			new_price.setText("");
			good_color.setText(songLiwuCardNumber + "张");
		}
	}
	
	private void findView(){
		iv_product_image = (ImageView)findViewById(R.id.iv_product_image);
		product_name = (TextView)findViewById(R.id.product_name);
		good_color = (TextView)findViewById(R.id.good_color);
		new_price = (TextView)findViewById(R.id.new_price);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnOK = (Button)findViewById(R.id.btn_ok);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes every registered send-flow activity, including this one, and empties
				// the list so it no longer holds finished activities.
				List<BaseActivity> activities = BaseApplication.getInstance().getLiWuSendActivities();
				for(BaseActivity baseActivity:activities){
					baseActivity.finish();
				}
				activities.clear();
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConstData.isLiWuSendOrLingQu = true;
				
				Intent intent = new Intent(mContext,LiWuSendActivity.class);
				intent.putExtra("isSuccess", true);
				// The result is set at click time, before any request has run.
				setResult(102, intent);
				if(mDialog != null)mDialog.show();
				
				// When both tasks start, whichever finishes first dismisses mDialog.
				if(giftModle != null){
					sendGift = new SendGift();
					sendGift.execute();
				}
				if(liWuCardBean != null){
					sendLiWuCard = new SendLiWuCard();
					sendLiWuCard.execute();
				}
			}
		});
	}
	
	private void showSendPhoneOK(){
		if(dialogliwuSendPhone == null){
			dialogliwuSendPhone = new Dialog(mContext, R.style.MyDialogStyle);
			dialogliwuSendPhone.setContentView(R.layout.liwu_send_phone_ok);
			
			Button btnWeiXin = (Button)dialogliwuSendPhone.findViewById(R.id.btn_weixin);
			Button btnSMS = (Button)dialogliwuSendPhone.findViewById(R.id.btn_sms);
			Button btnCancel = (Button)dialogliwuSendPhone.findViewById(R.id.btn_cancel);
			
			// Every dismissal, whether from the three buttons or from ShareCallback, ends by
			// finishing all send-flow activities.
			dialogliwuSendPhone.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					List<BaseActivity> activities = BaseApplication.getInstance().getLiWuSendActivities();
					for(BaseActivity baseActivity:activities){
						baseActivity.finish();
					}
					activities.clear();
				}
			});
			
			btnWeiXin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share();
					if(dialogliwuSendPhone != null)dialogliwuSendPhone.dismiss();
				}
			});
			
			btnSMS.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share();
					if(dialogliwuSendPhone != null)dialogliwuSendPhone.dismiss();
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialogliwuSendPhone != null)dialogliwuSendPhone.dismiss();
				}
			});
		}
		
		if(dialogliwuSendPhone != null)dialogliwuSendPhone.show();
	}
	
	private void share(){
		// Coordinates stay 0 when no map model is available; longitude is passed as x and latitude
		// as y.
		float x = 0, y = 0;
		MapModel mapModel = BaseApplication.getInstance().getMapModel();
		if(mapModel != null){
			x = (float)mapModel.getLongitude();
			y = (float)mapModel.getLatitude();
		}
		String Share_Content = "我送给您一份礼物，礼物将在48小时后进行撤回，请即时领取。";
		if(giftModle != null){
			// The shared link carries the sender's uId as a query parameter.
			showShare(false, null, "收礼物，上礼喔！", Share_Content, "http://app.gift.example/?user_id="+BaseApplication.getInstance().getUserAccount().getuId(), giftModle.getImgUrl(),x,y , new ShareCallback());
		}
		if(liWuCardBean != null){
			showShare(false, null, "收礼物，上礼喔！", Share_Content, "http://app.gift.example/?user_id="+BaseApplication.getInstance().getUserAccount().getuId(), liWuCardBean.getImgUrl(),x,y , new ShareCallback());
		}
	}
	
	/**
	 * Cancel and completion both close the dialog and finish the flow. An error does nothing,
	 * leaving the dialog and screens in place.
	 */
	class ShareCallback implements PlatformActionListener{

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// The isShowing check covers the case where a button has already dismissed the dialog.
			if(dialogliwuSendPhone != null && dialogliwuSendPhone.isShowing())dialogliwuSendPhone.dismiss();
			List<BaseActivity> activities = BaseApplication.getInstance().getLiWuSendActivities();
			for(BaseActivity baseActivity:activities){
				baseActivity.finish();
			}
			activities.clear();
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			if(dialogliwuSendPhone != null && dialogliwuSendPhone.isShowing())dialogliwuSendPhone.dismiss();
			List<BaseActivity> activities = BaseApplication.getInstance().getLiWuSendActivities();
			for(BaseActivity baseActivity:activities){
				baseActivity.finish();
			}
			activities.clear();
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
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
		titleBar.setTitleText("礼物确定");
	}
	
	/**
	 * Kept as fields so onDestroy can cancel them.
	 */
	private SendGift sendGift;
	private SendLiWuCard sendLiWuCard;
	class SendGift extends AsyncTask<Void, Void,BaseModel>{

		@Override
		protected BaseModel doInBackground(Void... f_url) {
			if(isCancelled())return null;
			BaseModel baseModel = null;
			// A missing message is sent as an empty string.
			if(liuyan == null)liuyan = "";
			// A non-zero user id takes priority over the phone number. With neither, null is
			// returned and onPostExecute only dismisses the progress dialog.
			if(oper_user_id != 0){
				baseModel = GoodsService.sendGift(oper_user_id + "", giftModle.getGiftId()+"", liuyan);
			}else if(phoneNo != null && !phoneNo.equals("")){
				baseModel = GoodsService.sendGiftByTel(phoneNo, giftModle.getGiftId()+"", liuyan);
			}
			return baseModel;
		}

		protected void onPostExecute(BaseModel result) {
			if(isCancelled())return;
			if(mDialog != null && mDialog.isShowing())mDialog.dismiss();
			if(result != null){
				// Set for any response, including one whose return code is not the success code.
				ConstData.isLiWuSendOK = true;
				SystemUtil.showToast(mContext, result.getReturnMsg());
				// Only the success code continues: the user-id path finishes the flow and the
				// phone path shows the share dialog.
				if(result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)){
					if(oper_user_id != 0){
						
						List<BaseActivity> activities = BaseApplication.getInstance().getLiWuSendActivities();
						for(BaseActivity baseActivity:activities){
							baseActivity.finish();
						}
						activities.clear();
					}else if(phoneNo != null && !phoneNo.equals("")){
						showSendPhoneOK();
					}
				}
			}
		}
	}
	
	/**
	 * Sends the card the same way SendGift sends a gift, choosing the user-id or phone path by the
	 * same rule.
	 */
	class SendLiWuCard extends AsyncTask<Void, Void,BaseModel>{

		@Override
		protected BaseModel doInBackground(Void... f_url) {
			if(isCancelled())return null;
			BaseModel baseModel = null;
			if(liuyan == null)liuyan = "";
			if(oper_user_id != 0){
				// Sends the card id, recipient id, card count and message, all as strings.
				baseModel = LiWuCardService.giveGiftCard(liWuCardBean.getCardId()+"",oper_user_id+"",songLiwuCardNumber+"", liuyan);
			}else if(phoneNo != null && !phoneNo.equals("")){
				baseModel = LiWuCardService.sendGiftCardToTel(phoneNo, liWuCardBean.getCardId()+"", liuyan);
			}
			return baseModel;
		}

		protected void onPostExecute(BaseModel result) {
			if(isCancelled())return;
			if(mDialog != null && mDialog.isShowing())mDialog.dismiss();
			if(result != null){
				// Set for any response, successful or not.
				ConstData.isLiWuCardSendOK = true;
				SystemUtil.showToast(mContext, result.getReturnMsg());
				// Follows the same success branching as SendGift.
				if(result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)){
					if(oper_user_id != 0){
						
						List<BaseActivity> activities = BaseApplication.getInstance().getLiWuSendActivities();
						for(BaseActivity baseActivity:activities){
							baseActivity.finish();
						}
						activities.clear();
					}else if(phoneNo != null && !phoneNo.equals("")){
						showSendPhoneOK();
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// cancel(true) requests interruption, and the isCancelled checks keep a cancelled task
		// from returning a result or touching the UI.
		if(sendGift != null)sendGift.cancel(true);
		if(sendLiWuCard != null)sendLiWuCard.cancel(true);
	}
}
