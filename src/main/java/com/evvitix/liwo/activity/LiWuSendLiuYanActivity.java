/*
 * Lets the user write a message of up to 200 characters to go with a gift or a gift card, then
 * hands everything on to LiWuSendConfirmActivity. onCreate reads the launch extras (gift, card,
 * card count, avatar, recipient id or phone number) before findView and init, because both use
 * them. findView loads the avatar and keeps a live character counter. init fills the product
 * summary and wires the OK button, which refuses to continue while the text is over the limit.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.util.SystemUtil;

public class LiWuSendLiuYanActivity extends    BaseActivity {
	
	private Context mContext;
	private EditText etContent;
	private ImageView iv_user_avatr;
	private ImageView iv_product_image;
	private TextView  product_name;
	private TextView  good_color;
	private TextView new_price,old_price,product_count;
	private Button btnOk;
	private String avatr;
	private GiftModle giftModle;
	private LiWuCardBean liWuCardBean;
	private TextView tvLength;
	/**
	 * Shared by the hint text, the live counter and the OK check, so changing it changes all
	 * three.
	 */
	private int totalLength=200;
	private int oper_user_id;
	private String phoneNo;
	private int songLiwuCardNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.liwu_send_liuyan);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			if (bundle.containsKey("giftModle")) {
				giftModle =(GiftModle) bundle.getSerializable("giftModle");
			}
			if (bundle.containsKey("liwuka")) {
				liWuCardBean =(LiWuCardBean) bundle.get("liwuka");
			}
			if (bundle.containsKey("songLiwuCardNumber")) {
				songLiwuCardNumber = bundle.getInt("songLiwuCardNumber");
			}
			if (bundle.containsKey("avatr")) {
				 avatr =bundle.getString("avatr");
			}
			 // Read without a containsKey check: a missing id yields 0 and a missing phone number
			 // yields null, which the OK handler treats as "not given".
			 oper_user_id=bundle.getInt("oper_user_id");
			 phoneNo=bundle.getString("phoneNo");
		}
		mContext=this;
	    loadTitleBar();
	    // Must run after the extras are read, since it loads the avatar only when avatr is
	    // non-null.
	    findView();
	    init();
	    // Registers this screen with BaseApplication's list of send-flow activities.
	    BaseApplication.getInstance().addLiWuSendActivitie(this);
	}
	
	private void init() {
		if(giftModle!=null){
			getImageLoader().displayImage(giftModle.getImgUrl(),iv_product_image,getOptions());
			product_name.setText(giftModle.getGiftName());
			new_price.setText("￥"+ giftModle.getPrice());
			 good_color.setText(giftModle.getGiftPropertiesDes());
			
		}
		
		// Runs after the gift branch, so if both extras are present the card's image and "礼物卡
		// (N张)" title win and the price and property text are cleared.
		if(liWuCardBean!=null){
			getImageLoader().displayImage(liWuCardBean.getImgUrl(),iv_product_image,getOptions());
			product_name.setText("礼物卡  ("+songLiwuCardNumber+"张)");
			new_price.setText("");
			 good_color.setText("");
			
		}
		
		btnOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext,LiWuSendConfirmActivity.class);
				String liuyan=etContent.getText().toString();
				// Example: 201 characters show the toast and no screen is started, while exactly
				// 200 go through.
				if(liuyan.length()>totalLength){
					SystemUtil.showToast(mContext, "留言字数已超出限制");
				}else{
				if(liWuCardBean!=null){
					 intent.putExtra("liwuka", liWuCardBean);
					 intent.putExtra("songLiwuCardNumber", songLiwuCardNumber);
				}
				if(giftModle!=null){
					 intent.putExtra("giftModle", giftModle);
				}
				// The recipient id takes priority; the phone number is forwarded only when the id
				// is 0 and the phone number is non-empty.
				if(oper_user_id!=0){
					 intent.putExtra("oper_user_id",oper_user_id);
				}
				else if(phoneNo!=null&&!phoneNo.equals("")){
					 intent.putExtra("phoneNo",phoneNo);
				}
				
				intent.putExtra("liuyan",liuyan);
				startActivity(intent);}
			}
			
		});
	}
	
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				LiWuSendLiuYanActivity.this.finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("赠送");
		
	}
	
	/**
	 * Looks up the views and attaches a watcher that keeps the remaining-character hint in step
	 * with the text.
	 */
	private void findView(){
		
		tvLength=(TextView) findViewById(R.id.tv_length);
		tvLength.setText("限"+totalLength+"个字以内");
		
		iv_user_avatr=(ImageView) findViewById(R.id.iv_user_avatr);
		if(avatr!=null)
		getImageLoader().displayImage(avatr,iv_user_avatr,getRoundOptions());
		etContent=(EditText) findViewById(R.id.et_content);
		btnOk=(Button) findViewById(R.id.btn_ok);
		
		iv_product_image=(ImageView) findViewById(R.id.iv_product_image);
		product_name=(TextView) findViewById(R.id.product_name);
		good_color=(TextView) findViewById(R.id.good_color);
		new_price=(TextView) findViewById(R.id.new_price);
		old_price=(TextView) findViewById(R.id.old_price);
		product_count=(TextView) findViewById(R.id.product_count);
		
		etContent.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 180 characters gives 20 and shows "还可以输入20个字"; 205 characters gives -5
				// and shows "已超出5个字".
				int köyushengLength=	totalLength-s.length();
				if(köyushengLength>=0){
				tvLength.setText("还可以输入"+köyushengLength+"个字");
				}else{
					tvLength.setText("已超出"+(-köyushengLength)+"个字");
				}
			}
			
		});
	}
}
