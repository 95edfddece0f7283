/*
 * A dialog offering three choices: take a photo, pick from the album, or cancel. The photo and
 * album choices pass the hosting activity and a request code to SystemUtil and then close the
 * dialog. The remaining fields are only stored and returned through setters and getters.
 */
package com.evvitix.liwo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evvitix.liwo.R;
import com.evvitix.liwo.util.SystemUtil;

public class UserInfoActivityDialog extends AlertDialog implements View.OnClickListener {
	public static final String TAG = "UserInfoActivityDialog";
	private View viewPowerCover;
	private int maxHeight;
	private Context mContext;
	private Uri imgUri;

	/**
	 * 3023 goes with the camera request and 3021 with the album request.
	 */
	private int CAMERA_WITH_DATA = 3023;
	private int PHOTO_PICKED_WITH_DATA = 3021;
	private String fileUrl = null;
	
	public ICropImageView iCropImageView = null;
	
	/**
	 * The context must be an Activity, because onClick casts it before calling SystemUtil.
	 */
	public UserInfoActivityDialog(Context context) {
		super(context);
		mContext = context;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void resetPower() {

		// 300 dp converted to pixels for the device's screen density.
		maxHeight = SystemUtil.dip2px(mContext, 300);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userinfoactivitydialog);
		// Views are looked up only after setContentView has inflated the layout.
		viewPowerCover = findViewById(R.id.starthingsinviteddialog);
		findViewById(R.id.photo_album_layout).setOnClickListener(this);//相册
		findViewById(R.id.make_photo_layout).setOnClickListener(this);//拍照
		findViewById(R.id.btnCancel).setOnClickListener(this);//取消

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCancel:
				this.dismiss();
				//x号叉掉
				break;

			case R.id.make_photo_layout://拍照
				SystemUtil.getPicFromCapture((Activity) mContext, CAMERA_WITH_DATA);
				this.dismiss();
				break;

			case R.id.photo_album_layout://相册
				SystemUtil.startPhotoZoom((Activity) mContext, PHOTO_PICKED_WITH_DATA);
				this.dismiss();
				break;

			default:
				break;
		}
	}

	public Uri getImgUri() {
		return imgUri;
	}
	
	public ICropImageView getiCropImageView() {
		return iCropImageView;
	}
	
	public void setiCropImageView(ICropImageView iCropImageView) {
		this.iCropImageView = iCropImageView;
	}
	
    public interface ICropImageView {
        public void makePicter();//拍照
        public void photoPicked();//相册
    }
	
}
