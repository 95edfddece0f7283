/*
 * Lets the signed-in user edit their own profile. The account's fields are copied into working
 * fields, shown, and then changed only in those copies as the user picks a birthday or sex or
 * returns text from UserInfoEditInputActivity. Saving runs SaveTask, which sends the working
 * fields through UserService, reads back age and star sign, and, only on a correct return code,
 * copies the fields into the account, stores it and leaves through goBack. An avatar picked
 * through UserInfoActivityDialog returns to onActivityResult, becomes a file in onAvatarResult and
 * is uploaded at once by UploadAvatarTask, separately from the save. onDestroy cancels whichever
 * tasks were started.
 */
package com.evvitix.liwo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.FileUtil;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.UserInfoActivityDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 编辑我的资料：头像、昵称、生日、性别、签名、职业、常出没地、兴趣
 */
public class UserInfoEditActivity extends BaseActivity {
	protected static final String TAG = "UserInfoEditActivity";

	/** 头像上传地址（后面接user_id和token） */
	static final String URL_UPLOAD_AVATAR = "http://203.0.113.10:8080/uliwo/user/uploadAvatar.do";

	/** UserInfoActivityDialog里拍照和相册用的请求码 */
	static final int CAMERA_WITH_DATA = 3023;
	/**
	 * These photo codes arrive with Activity.RESULT_OK, while input replies arrive with
	 * RESULT_INPUT, so onActivityResult routes on resultCode before any request code is examined.
	 */
	static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** 拍照后裁剪 */
	static final int PHOTO_CROP = 3022;

	/** UserInfoEditInputActivity的请求码 */
	private static final int EDIT_NAME = 1;
	private static final int EDIT_SIGN = 2;
	private static final int EDIT_JOB = 3;
	private static final int EDIT_HOBBY = 4;
	private static final int EDIT_ADDRESS = 5;

	/** UserInfoEditInputActivity的返回码 */
	private static final int RESULT_INPUT = 100;

	private ImageView ivHeader;
	private TextView tvName;
	private TextView tvBirthday;
	private TextView tvSex;
	private TextView tvSign;
	private TextView tvLiWoHao;
	private TextView tvJob;
	private TextView tvHobby;
	private TextView tvAddress;

	private Context mContext;
	private UserAccount userAccount;
	/** 1：微信登录后资料不完整时进来，保存后进首页 */
	private int comeFlag;

	/**
	 * Working copies loaded in onCreate; edits change only these until a successful save copies
	 * them back in SaveTask.onResult, so leaving without saving discards them.
	 */
	private String diminutive;
	private String birthday;
	/**
	 * null means unset, true male and false female, matching showSex and the "1"/"0" that SaveTask
	 * sends.
	 */
	private Boolean sex;
	private String sign;
	private String business;
	private String alwaysPlace;
	private String interests;

	/**
	 * Kept so that onDestroy can cancel them; a new save or avatar result replaces the reference,
	 * so only the latest task of each kind is cancelled.
	 */
	private UploadAvatarTask uploadAvatarTask;
	private SaveTask saveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_for_my_edit);
		mContext = this;
		userAccount = BaseApplication.getInstance().getUserAccount();
		// Without an account with a non-zero uId, the screen closes before any view is set up, and
		// the return keeps the later steps from reading a null account.
		if (userAccount == null || userAccount.getuId() == 0) {
			finish();
			return;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// comeFlag stays 0 when the extra is missing, so goBack then only finishes.
			comeFlag = bundle.getInt("comeFlag", 0);
		}
		diminutive = userAccount.getDiminutive();
		birthday = userAccount.getBirthday();
		sex = userAccount.getSex();
		sign = userAccount.getSign();
		business = userAccount.getBusiness();
		alwaysPlace = userAccount.getAlwaysPlace();
		interests = userAccount.getHobby();

		loadTitleBar();
		findView();
		// findView must run first, because initView fills the views it looks up.
		initView();
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("编辑资料");
		// The back button takes the same goBack route as the system back key, and the right-hand
		// button starts save().
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		titleBar.setImageButtonText("保存");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void findView() {
		ivHeader = (ImageView) findViewById(R.id.iv_user_center_headerImg);
		tvName = (TextView) findViewById(R.id.txt_user_name2);
		tvBirthday = (TextView) findViewById(R.id.txt_user_nianling2);
		tvSex = (TextView) findViewById(R.id.txt_user_sex2);
		tvSign = (TextView) findViewById(R.id.txt_user_shuoming2);
		tvLiWoHao = (TextView) findViewById(R.id.txt_user_liwohao2);
		tvJob = (TextView) findViewById(R.id.txt_user_job2);
		tvHobby = (TextView) findViewById(R.id.txt_user_hobby2);
		tvAddress = (TextView) findViewById(R.id.txt_user_address2);

		// A single listener serves every clickable row and tells them apart by identity; tvLiWoHao
		// is not in the array below, so the account number cannot be edited.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == ivHeader) {
					new UserInfoActivityDialog(mContext).show();
				} else if (v == tvBirthday) {
					showBirthdayDialog(mContext, birthday, new OnBirthdaySetListener() {

						@Override
						public void onBirthdaySet(String date) {
							birthday = date;
							tvBirthday.setText(birthday);
						}
					});
				} else if (v == tvSex) {
					showSexDialog(mContext, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the item index from showSexDialog, so index 0 gives true
							// (male) and index 1 gives false (female).
							sex = which == 0;
							showSex();
						}
					});
				} else if (v == tvName) {
					// Each text field opens the input screen with its current value; the request
					// code decides in onActivityResult which field receives the reply.
					startInput(diminutive, EDIT_NAME);
				} else if (v == tvSign) {
					startInput(sign, EDIT_SIGN);
				} else if (v == tvJob) {
					startInput(business, EDIT_JOB);
				} else if (v == tvHobby) {
					startInput(interests, EDIT_HOBBY);
				} else if (v == tvAddress) {
					startInput(alwaysPlace, EDIT_ADDRESS);
				}
			}
		};
		for (View view : new View[] { ivHeader, tvName, tvBirthday, tvSex, tvSign, tvJob, tvHobby, tvAddress }) {
			view.setOnClickListener(listener);
		}
	}

	private void initView() {
		// The avatar is loaded only when a non-blank address is stored; otherwise the layout's own
		// image stays.
		if (userAccount.getAvatar() != null && !userAccount.getAvatar().trim().equals("")) {
			getImageLoader().displayImage(userAccount.getAvatar(), ivHeader, getRoundOptions());
		}
		tvName.setText(diminutive);
		tvBirthday.setText(birthday);
		showSex();
		tvSign.setText(sign);
		// The uId is shown as plain text, e.g. 10086 becomes "10086".
		tvLiWoHao.setText(userAccount.getuId() + "");
		tvJob.setText(business);
		tvHobby.setText(interests);
		tvAddress.setText(alwaysPlace);
	}

	/**
	 * Maps all three states of sex to a label; null gives empty text, so an unset sex is not shown
	 * as female.
	 */
	private void showSex() {
		if (sex == null) {
			tvSex.setText("");
		} else if (sex) {
			tvSex.setText("男");
		} else {
			tvSex.setText("女");
		}
	}

	/** 打开单行编辑界面，结果在onActivityResult里 */
	private void startInput(String content, int requestCode) {
		Intent intent = new Intent(mContext, UserInfoEditInputActivity.class);
		intent.putExtra("content", content);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is ignored, and a missing content extra becomes "" before trimming, so "
		// abc " is stored as "abc".
		if (resultCode == RESULT_INPUT) {
			if (data == null) {
				return;
			}
			String content = data.getStringExtra("content");
			if (content == null) {
				content = "";
			}
			content = content.trim();
			switch (requestCode) {
			case EDIT_NAME:
				diminutive = content;
				tvName.setText(diminutive);
				break;
			case EDIT_SIGN:
				sign = content;
				tvSign.setText(sign);
				break;
			case EDIT_JOB:
				business = content;
				tvJob.setText(business);
				break;
			case EDIT_HOBBY:
				interests = content;
				tvHobby.setText(interests);
				break;
			case EDIT_ADDRESS:
				alwaysPlace = content;
				tvAddress.setText(alwaysPlace);
				break;
			}
			// This return keeps an input reply from reaching the avatar path below.
			return;
		}
		// Any other result goes through onAvatarResult; a file comes back only when an image is
		// ready, and saveAccount true makes the upload store the account locally.
		File file = onAvatarResult(this, requestCode, resultCode, data);
		if (file != null) {
			uploadAvatarTask = new UploadAvatarTask(this, userAccount, ivHeader, file, true);
			uploadAvatarTask.execute();
		}
	}

	/**
	 * 处理UserInfoActivityDialog拍照、相册和裁剪的返回。拍照后先去系统裁剪；
	 * 选好（裁剪好）的图片存在FileUtil.getHEAD_IMAGE_URI()，返回这个文件，其余情况返回null
	 */
	static File onAvatarResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A cancelled or failed picker or crop screen yields no file.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA: {
			// The crop output is a square with the screen width on each side, e.g. 1080 x 1080 on
			// a 1080-pixel-wide screen, and it is written over the head image file instead of
			// being returned in the intent.
			int width = BaseApplication.getInstance().getScreenWidth();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(FileUtil.getHEAD_IMAGE_URI(), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", width);
			intent.putExtra("scale", true);
			intent.putExtra("output", FileUtil.getHEAD_IMAGE_URI());
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			// Cropping is a second round trip; its result comes back later as PHOTO_CROP and is
			// handled by the case below, so this call returns null for now.
			activity.startActivityForResult(intent, PHOTO_CROP);
			return null;
		}
		case PHOTO_PICKED_WITH_DATA:
		case PHOTO_CROP: {
			// The default is the head image file, which is where the crop output is written.
			File file = new File(FileUtil.getHEAD_IMAGE_URI().getPath());
			if (requestCode == PHOTO_PICKED_WITH_DATA && data != null && data.getData() != null) {
				// 相册返回了图片地址时用它（有的相册不按要求裁剪写到临时文件）
				String path = SystemUtil.getIntentDataFilePath(activity, data.getData());
				if (path != null) {
					file = new File(path);
				}
			}
			// If nothing exists at the chosen path, the user is told, and the null return means no
			// upload starts.
			if (!file.exists()) {
				SystemUtil.showToast(activity, "没有取到图片");
				return null;
			}
			return file;
		}
		default:
			return null;
		}
	}

	/** 上传头像，成功时data是新头像的地址 */
	static BaseModel uploadAvatar(UserAccount account, File file) {
		try {
			// user_id and the URL-encoded token are appended as query parameters after the fixed
			// version.
			String url = URL_UPLOAD_AVATAR + "?version=v1.0.0&user_id=" + account.getuId() + "&token="
					+ URLEncoder.encode(ConstData.TOHEN, "UTF-8");
			return FileUtil.toUploadAvatar(url, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	interface OnBirthdaySetListener {
		void onBirthdaySet(String date);
	}

	/** 选生日，格式yyyy-MM-dd；没有生日时从1990-01-01开始 */
	static void showBirthdayDialog(Context context, String birthday, final OnBirthdaySetListener listener) {
		// One formatter both parses the stored birthday and formats the picked date, so both sides
		// use the same text form.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so 0 is January. This default stays when the birthday is
		// blank or does not parse; e.g. "1990/5/3" fails against the '-' separators, and the
		// dialog opens at 1990-01-01.
		calendar.set(1990, 0, 1);
		if (birthday != null && !birthday.trim().equals("")) {
			try {
				calendar.setTime(format.parse(birthday.trim()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				// DatePicker months are zero-based too, so picking 3 May 1992 arrives as (1992, 4,
				// 3) and is formatted as 1992-05-03.
				c.set(year, monthOfYear, dayOfMonth);
				listener.onBirthdaySet(format.format(c.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 选性别，which为0是男、1是女 */
	static void showSexDialog(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("性别").setItems(new String[] { "男", "女" }, listener).show();
	}

	/** 提示保存的结果（result为null时提示网络异常），保存成功时返回true */
	static boolean showSaveResult(Context context, BaseModel result) {
		if (result == null) {
			SystemUtil.showToast(context, "网络异常");
			return false;
		}
		// The server's message is shown whether or not the save worked; only a return code equal
		// to RETURN_CODE_CORRECT counts as success.
		SystemUtil.showToast(context, result.getReturnMsg());
		return ConstData.RETURN_CODE_CORRECT.equals(result.getReturnCode());
	}

	/**
	 * 保存成功后（后台）读回自己的资料，把服务器按生日算出的年龄、星座抄到userAccount上，同个人资料页读回的一样；
	 * 返回保存的结果
	 */
	static BaseModel readBack(BaseModel saved, UserAccount userAccount) {
		// This runs inside SaveTask.run on the background thread. It reads back only after a
		// successful save, passing the user's own id as both ids with zero coordinates. If the
		// read-back gives nothing, age and star sign stay unchanged and the save result is still
		// returned.
		if (saved != null && ConstData.RETURN_CODE_CORRECT.equals(saved.getReturnCode())) {
			String uid = userAccount.getuId() + "";
			BaseModel profile = UserService.getOtherInfo(uid, uid, 0.0, 0.0, ConstData.TOHEN);
			if (profile != null && profile.getUserAccount() != null) {
				userAccount.setAge(profile.getUserAccount().getAge());
				userAccount.setXingzuo(profile.getUserAccount().getXingzuo());
			}
		}
		return saved;
	}

	/** 取消还没结束的任务（null的跳过），onDestroy里用 */
	static void cancelTasks(AsyncTask<?, ?, ?>... tasks) {
		// cancel(true) may interrupt a running doInBackground, and DialogTask then delivers no
		// result.
		for (AsyncTask<?, ?, ?> task : tasks) {
			if (task != null) {
				task.cancel(true);
			}
		}
	}

	/**
	 * Only the nickname is required: a blank one such as "   " stops the save before the network
	 * check, and nothing is sent while offline.
	 */
	private void save() {
		if (diminutive == null || diminutive.trim().equals("")) {
			SystemUtil.showToast(mContext, "昵称不能为空");
			return;
		}
		if (!SystemUtil.isConnectInternet(mContext)) {
			SystemUtil.showToast(mContext, "网络连接不正常，请检查");
			return;
		}
		saveTask = new SaveTask();
		saveTask.execute();
	}

	/** 进首页（微信登录进来的）或者回到资料页 */
	private void goBack() {
		// comeFlag 1 opens MainActivity before finishing; any other value only closes this screen.
		if (comeFlag == 1) {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 先显示activity的mDialog，后台做run()；没有取消时关掉mDialog，再把结果交给onResult()
	 */
	abstract static class DialogTask extends AsyncTask<Void, Void, BaseModel> {
		/**
		 * This activity supplies the progress dialog and the helpers that subclasses call, and the
		 * task holds it until the task ends.
		 */
		final BaseActivity activity;

		DialogTask(BaseActivity activity) {
			this.activity = activity;
		}

		abstract BaseModel run();

		abstract void onResult(BaseModel result);

		@Override
		protected void onPreExecute() {
			// mDialog may be null, and the task then runs without a progress dialog.
			if (activity.mDialog != null) {
				activity.mDialog.show();
			}
		}

		@Override
		protected BaseModel doInBackground(Void... params) {
			// A task cancelled before it starts skips run() entirely.
			if (isCancelled()) {
				return null;
			}
			return run();
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			// A cancelled task leaves the dialog as it is and does not call onResult.
			if (isCancelled()) {
				return;
			}
			if (activity.mDialog != null && activity.mDialog.isShowing()) {
				activity.mDialog.dismiss();
			}
			onResult(result);
		}
	}

	/**
	 * 上传头像，成功后把新头像显示在ivHeader上；saveAccount时还把账号存到本地并提示上传成功
	 */
	static class UploadAvatarTask extends DialogTask {
		private UserAccount userAccount;
		private ImageView ivHeader;
		private File file;
		private boolean saveAccount;

		UploadAvatarTask(BaseActivity activity, UserAccount userAccount, ImageView ivHeader, File file,
				boolean saveAccount) {
			super(activity);
			this.userAccount = userAccount;
			this.ivHeader = ivHeader;
			this.file = file;
			this.saveAccount = saveAccount;
		}

		@Override
		BaseModel run() {
			return uploadAvatar(userAccount, file);
		}

		@Override
		void onResult(BaseModel result) {
			// Success needs the correct return code. The avatar changes only when data holds a
			// non-blank address, but the success toast depends on saveAccount alone.
			if (result != null && ConstData.RETURN_CODE_CORRECT.equals(result.getReturnCode())) {
				if (result.getData() != null && !result.getData().trim().equals("")) {
					userAccount.setAvatar(result.getData());
					if (saveAccount) {
						// With saveAccount, the account carrying the new avatar is stored locally
						// and set on the application right away, apart from the profile save.
						activity.writeUserInfo(userAccount);
						BaseApplication.getInstance().setUserAccount(userAccount);
					}
					activity.getImageLoader().displayImage(userAccount.getAvatar(), ivHeader, activity.getRoundOptions());
				}
				if (saveAccount) {
					SystemUtil.showToast(activity, "头像上传成功");
				}
			} else if (result != null && result.getReturnMsg() != null) {
				SystemUtil.showToast(activity, result.getReturnMsg());
			} else {
				SystemUtil.showToast(activity, "头像上传失败");
			}
		}
	}

	/**
	 * SaveTask is an inner class, so run() reads the activity's current working fields on the
	 * background thread.
	 */
	class SaveTask extends DialogTask {

		SaveTask() {
			super(UserInfoEditActivity.this);
		}

		@Override
		BaseModel run() {
			// With sex unset, the overload without a sex argument is used; otherwise true is sent
			// as "1" and false as "0".
			if (sex == null) {
				return readBack(UserService.updateUserInfo(userAccount.getuId() + "", sign, birthday, business,
						alwaysPlace, diminutive, ConstData.TOHEN, interests), userAccount);
			}
			return readBack(UserService.updateUserInfo(userAccount.getuId() + "", sign, birthday, business, alwaysPlace,
					diminutive, ConstData.TOHEN, interests, sex ? "1" : "0"), userAccount);
		}

		@Override
		void onResult(BaseModel result) {
			if (showSaveResult(mContext, result)) {
				// Fields are copied back only after success. isComplete is set to 1, and the
				// account is stored locally and on the application before goBack leaves the
				// screen.
				userAccount.setDiminutive(diminutive);
				userAccount.setBirthday(birthday);
				userAccount.setSex(sex);
				userAccount.setSign(sign);
				userAccount.setBusiness(business);
				userAccount.setAlwaysPlace(alwaysPlace);
				userAccount.setHobby(interests);
				userAccount.setIsComplete(1);
				writeUserInfo(userAccount);
				BaseApplication.getInstance().setUserAccount(userAccount);
				goBack();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here means a pending task result is dropped instead of being applied to a
		// destroyed screen.
		cancelTasks(uploadAvatarTask, saveTask);
	}

}
