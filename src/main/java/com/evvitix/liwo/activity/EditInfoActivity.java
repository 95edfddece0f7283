/*
 * Last registration step, where the new user sets avatar, nickname, birthday and sex. The title
 * back button, the system back key and a successful save all end in goMain, which saves the
 * account locally, makes it current and opens the main screen. Dialogs, avatar upload, the save
 * task base and reading back the server reply all come from UserInfoEditActivity. A picked avatar
 * arrives in onActivityResult and is uploaded at once. Save sends every profile field, taking the
 * untouched ones from the current account, and copies the new values into that account only after
 * the server reports success.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.UserInfoActivityDialog;

import java.io.File;

/**
 * 注册（3/3）：头像、昵称、生日、性别，完成后进首页
 */
public class EditInfoActivity extends BaseActivity {
	protected static final String TAG = "EditInfoActivity";

	private ImageView ivHeader;
	private EditText etName;
	private TextView tvBirthday;
	private TextView tvGender;

	private Context mContext;
	private UserAccount userAccount;
	private String birthday;
	/** true男 false女，null未选 */
	private Boolean sex;

	private UserInfoEditActivity.UploadAvatarTask uploadAvatarTask;
	private SaveTask saveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info);
		mContext = this;
		userAccount = BaseApplication.getInstance().getUserAccount();
		// Without an account or with id 0 this step is skipped. Returning here leaves the views
		// unset, which is fine because the activity is finishing.
		if (userAccount == null || userAccount.getuId() == 0) {
			// 注册没有拿到账号，直接进首页
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
			return;
		}
		// The registration token becomes the global token used by later service calls. An empty
		// one leaves the current value.
		if (userAccount.getMyToken() != null && !userAccount.getMyToken().equals("")) {
			ConstData.TOHEN = userAccount.getMyToken();
		}
		birthday = userAccount.getBirthday();
		loadTitleBar();
		findView();
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("注册（3/3）");
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMain();
			}
		});
		titleBar.setImageButtonText("完成");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void findView() {
		ivHeader = (ImageView) findViewById(R.id.iv_edit_info_header);
		etName = (EditText) findViewById(R.id.ev_edit_info_name);
		tvBirthday = (TextView) findViewById(R.id.tv_edit_info_birthday);
		tvGender = (TextView) findViewById(R.id.tv_edit_info_gender);

		if (userAccount.getAvatar() != null && !userAccount.getAvatar().trim().equals("")) {
			getImageLoader().displayImage(userAccount.getAvatar(), ivHeader, getRoundOptions());
		}
		if (userAccount.getDiminutive() != null) {
			etName.setText(userAccount.getDiminutive());
			// Moves the cursor to the end of the prefilled nickname.
			etName.setSelection(etName.length());
		}
		if (birthday != null) {
			tvBirthday.setText(birthday);
		}

		ivHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UserInfoActivityDialog(mContext).show();
			}
		});
		tvBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEditActivity.showBirthdayDialog(mContext, birthday,
						new UserInfoEditActivity.OnBirthdaySetListener() {

							@Override
							public void onBirthdaySet(String date) {
								// Kept as the dialog's string and sent unchanged on save. It may
								// stay null if the user never picks a date.
								birthday = date;
								tvBirthday.setText(birthday);
							}
						});
			}
		});
		tvGender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEditActivity.showSexDialog(mContext, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of the sex dialog means male. Any other item means female.
						sex = which == 0;
						if (sex) {
							tvGender.setText("男");
							tvGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_boys, 0, 0, 0);
						} else {
							tvGender.setText("女");
							tvGender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_girls, 0, 0, 0);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null file means the result was not a finished avatar pick, so nothing is uploaded.
		File file = UserInfoEditActivity.onAvatarResult(this, requestCode, resultCode, data);
		if (file != null) {
			uploadAvatarTask = new UserInfoEditActivity.UploadAvatarTask(this, userAccount, ivHeader, file, false);
			uploadAvatarTask.execute();
		}
	}

	private void save() {
		String name = etName.getText().toString().trim();
		// Nickname and sex are required. Birthday is optional.
		if (name.equals("")) {
			SystemUtil.showToast(mContext, "请输入昵称");
			return;
		}
		if (sex == null) {
			SystemUtil.showToast(mContext, "请选择性别");
			return;
		}
		if (!SystemUtil.isConnectInternet(mContext)) {
			SystemUtil.showToast(mContext, "网络连接不正常，请检查");
			return;
		}
		saveTask = new SaveTask(name);
		saveTask.execute();
	}

	/** 保存账号到本地并进首页 */
	private void goMain() {
		// Also runs when leaving without saving, so the registration account is still stored and
		// the user lands logged in.
		writeUserInfo(userAccount);
		BaseApplication.getInstance().setUserAccount(userAccount);
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goMain();
	}

	class SaveTask extends UserInfoEditActivity.DialogTask {
		private String name;

		SaveTask(String name) {
			super(EditInfoActivity.this);
			this.name = name;
		}

		@Override
		BaseModel run() {
			// Uses the name captured when the task was created, but birthday and sex as they are
			// at run time. Sex is sent as "1" or "0".
			return UserInfoEditActivity.readBack(UserService.updateUserInfo(userAccount.getuId() + "",
					userAccount.getSign(), birthday, userAccount.getBusiness(), userAccount.getAlwaysPlace(), name,
					ConstData.TOHEN, userAccount.getHobby(), sex ? "1" : "0"), userAccount);
		}

		@Override
		void onResult(BaseModel result) {
			// The account changes only after a successful save. goMain then writes these new
			// values to storage.
			if (UserInfoEditActivity.showSaveResult(mContext, result)) {
				userAccount.setDiminutive(name);
				userAccount.setBirthday(birthday);
				userAccount.setSex(sex);
				userAccount.setIsComplete(1);
				goMain();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either task may still be null if it never started.
		UserInfoEditActivity.cancelTasks(uploadAvatarTask, saveTask);
	}

}
