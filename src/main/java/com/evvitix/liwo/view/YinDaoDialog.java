/*
 * A title-less popup with a tip text and buttons to sign up, share and cancel. Pressing sign-up
 * stores a flag in the "logintime" preferences and swaps that button for the tip and the share
 * button, and later openings read the flag and start in that state. Sharing passes the stored
 * location and a link carrying the user's id to the host activity's showShare, then closes the
 * popup.
 */
package com.evvitix.liwo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.UserAccount;

import java.util.Timer;

/**
 * Dialog
 * <p/>
 * 弹出层
 */
@SuppressLint("ValidFragment")
public class YinDaoDialog extends DialogFragment {


	/**
	 * Keeps a reference to the activity and the account taken in the constructor. When the
	 * framework rebuilds the dialog after a restore, it uses the empty constructor, and onAttach
	 * takes them instead.
	 */
	Timer timer;
	UserAccount result;
	BaseActivity baseActivity;

	/**
	 * This is read in onCreateView, so it must be set by the constructor or by onAttach, both of
	 * which run before the view is built.
	 */
	SharedPreferences preferences;

	public YinDaoDialog(BaseActivity baseActivity, UserAccount result) {
		preferences = baseActivity.getSharedPreferences("logintime", baseActivity.MODE_PRIVATE);
		this.baseActivity = baseActivity;
		this.result = result;
	}

	public YinDaoDialog() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (baseActivity == null) {
			// The host activity must be a BaseActivity for this cast to succeed.
			baseActivity = (BaseActivity) activity;
			result = BaseApplication.getInstance().getUserAccount();
			preferences = activity.getSharedPreferences("logintime", Activity.MODE_PRIVATE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the dialog is created. STYLE_NO_TITLE
		// removes the title bar.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.yin_dao_popup, container, false);
		final TextView tishi = (TextView) view.findViewById(R.id.tishi);
		final Button baoming = (Button) view.findViewById(R.id.btn_baoming);
		final Button fenxiang = (Button) view.findViewById(R.id.btn_share);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		// getInt returns 0 when the flag was never written, which leaves the layout's own
		// visibility for the three views.
		if (preferences.getInt("date", 0) == 1) {
			tishi.setVisibility(View.VISIBLE);
			baoming.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
		}
		baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("date", 1);
				// commit writes synchronously, so the flag is saved before the views switch.
				editor.commit();//存入判断条件
				tishi.setVisibility(View.VISIBLE);
				baoming.setVisibility(View.GONE);
				fenxiang.setVisibility(View.VISIBLE);
			}
		});
		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapModel mapModel = BaseApplication.getInstance().getMapModel();
				// Without a known location, both coordinates are sent as 0.
				float latitude = 0, longitude = 0;
				if (mapModel != null) {
					latitude = (float) mapModel.getLatitude();
					longitude = (float) mapModel.getLongitude();
				}

				String Share_Content = "我在#礼喔#，汇集全球潮流品牌，限量正品，送礼体面，快来看看吧！";
				// result must be non-null here, or getuId throws a NullPointerException.
				baseActivity.showShare(false, null, Share_Content, Share_Content,
						"http://app.shop.example/?user_id=" + result.getuId(),
						"http://app.shop.example/images/share.jpg", longitude, latitude);
				dismiss();

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
