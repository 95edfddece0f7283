/*
 * Form screen that adds a delivery address or edits an existing one. Delete and make-default
 * buttons appear only in edit mode. The intent picks the mode through flag, and onCreate falls
 * back to add mode when no addressBean arrived. The province, street and detail fields are joined
 * with spaces into the single address string the server stores, and split back when editing. Each
 * server call goes through runTask, which checks the network, shows the loading dialog and keeps
 * the task so onDestroy can cancel it. onResult then dismisses the dialog, shows the server
 * message, and on success returns isRefresh to the caller and closes.
 */
package com.evvitix.liwo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.AddressBean;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.service.AddressService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

/**
 * 添加（flag 1）或修改（flag 2，带addressBean）收货地址；有改动时结果里isRefresh为true
 */
public class AddAddressActivity extends BaseActivity {

	/** 省市、街道、详细地址在服务器上存成一个地址，中间用空格隔开 */
	private static final String ADDRESS_SEPARATOR = " ";

	private EditText etUserName;
	private EditText etPhone;
	private EditText etZipcode;
	private EditText etSheng;
	private EditText etJieDao;
	private EditText etXiangXi;
	private LinearLayout llBottom;
	private Button btnDel;
	private Button btnMoRen;

	private Context mContext;
	/** 1添加 2修改 */
	private int flag = 1;
	/**
	 * Present only in edit mode. Its address id goes with every update, delete and set-default
	 * call.
	 */
	private AddressBean addressBean;
	/**
	 * 1 when the address is sent as default, otherwise 0. It comes from the intent extra and is
	 * forced to 1 for an address that is already default.
	 */
	private int isDefault;

	private AsyncTask<Void, Void, BaseModel> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getInt("flag", 1);
			addressBean = (AddressBean) bundle.getSerializable("addressBean");
			isDefault = bundle.getInt("isDefault", 0);
		}
		// Edit mode without a bean would dereference null in init and save, so it falls back to
		// add mode.
		if (flag == 2 && addressBean == null) {
			flag = 1;
		}
		// Editing the current default address sends isDefault 1 on update, whatever the intent
		// extra carried.
		if (flag == 2 && addressBean.isDefault()) {
			isDefault = 1;
		}
		loadTitleBar();
		findView();
		init();
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText(flag == 2 ? "修改收货地址" : "添加收货地址");
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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
		etUserName = (EditText) findViewById(R.id.et_username);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etZipcode = (EditText) findViewById(R.id.et_zipcode);
		etSheng = (EditText) findViewById(R.id.et_sheng);
		etJieDao = (EditText) findViewById(R.id.et_jiedao);
		etXiangXi = (EditText) findViewById(R.id.et_xiangxi_address);
		llBottom = (LinearLayout) findViewById(R.id.ll_address_bottom);
		btnDel = (Button) findViewById(R.id.btn_address_del);
		btnMoRen = (Button) findViewById(R.id.btn_address_moren);
	}

	private void init() {
		if (flag != 2) {
			// Add mode hides the delete and set-default bar and skips filling the form.
			llBottom.setVisibility(View.GONE);
			return;
		}
		llBottom.setVisibility(View.VISIBLE);
		etUserName.setText(addressBean.getLinkMan());
		etPhone.setText(addressBean.getPhone());
		etZipcode.setText(addressBean.getZipCode());
		String address = addressBean.getAddress();
		if (address != null) {
			// A limit of 3 keeps every space after the second one inside the detail part. For
			// example, "A B C D" gives "A", "B" and "C D". An address with no space fills only the
			// first field.
			String[] parts = address.split(ADDRESS_SEPARATOR, 3);
			etSheng.setText(parts[0]);
			if (parts.length > 1) {
				etJieDao.setText(parts[1]);
			}
			if (parts.length > 2) {
				etXiangXi.setText(parts[2]);
			}
		}
		// An address that is already default gets no set-default button.
		if (addressBean.isDefault()) {
			btnMoRen.setVisibility(View.GONE);
		}
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setMessage("确定删除这个地址？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								runTask(new AsyncTask<Void, Void, BaseModel>() {

									@Override
									protected BaseModel doInBackground(Void... params) {
										return AddressService.deleteAddress(addressBean.getAddressId());
									}

									@Override
									protected void onPostExecute(BaseModel result) {
										onResult(this, result);
									}
								});
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		btnMoRen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runTask(new AsyncTask<Void, Void, BaseModel>() {

					@Override
					protected BaseModel doInBackground(Void... params) {
						// Marks this address as default with value 1. Success closes the screen
						// like the other calls.
						return AddressService.setDefault(addressBean.getAddressId(), 1);
					}

					@Override
					protected void onPostExecute(BaseModel result) {
						onResult(this, result);
					}
				});
			}
		});
	}

	private void save() {
		final String linkMan = etUserName.getText().toString().trim();
		final String phone = etPhone.getText().toString().trim();
		final String zipcode = etZipcode.getText().toString().trim();
		final String address = joinAddress();
		// Name, phone and address are required. The zip code may be empty.
		if (linkMan.equals("")) {
			SystemUtil.showToast(mContext, "请输入收货人");
			return;
		}
		if (phone.equals("")) {
			SystemUtil.showToast(mContext, "请输入手机号码");
			return;
		}
		if (address.equals("")) {
			SystemUtil.showToast(mContext, "请输入收货地址");
			return;
		}
		// Without a logged-in account, user id 0 is sent.
		final int userId = BaseApplication.getInstance().getUserAccount() == null ? 0
				: BaseApplication.getInstance().getUserAccount().getuId();
		runTask(new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				// flag is set only in onCreate, so reading it on the background thread sees a
				// fixed value.
				if (flag == 2) {
					return AddressService.updateAddress(userId, address, zipcode, phone, linkMan, isDefault,
							addressBean.getAddressId());
				}
				return AddressService.addAddress(userId, address, zipcode, phone, linkMan, isDefault);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				onResult(this, result);
			}
		});
	}

	/** 把三段地址用空格连起来，空的段不要 */
	private String joinAddress() {
		StringBuilder sb = new StringBuilder();
		EditText[] parts = { etSheng, etJieDao, etXiangXi };
		for (EditText et : parts) {
			String s = et.getText().toString().trim();
			if (!s.equals("")) {
				if (sb.length() > 0) {
					sb.append(ADDRESS_SEPARATOR);
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	private void runTask(AsyncTask<Void, Void, BaseModel> t) {
		// When offline, only a toast appears and no task starts.
		if (!SystemUtil.isConnectInternet(mContext)) {
			SystemUtil.showToast(mContext, "网络连接不正常，请检查");
			return;
		}
		if (mDialog != null) {
			mDialog.show();
		}
		// Only the latest task is kept, so onDestroy cancels just that one.
		task = t;
		task.execute();
	}

	/** 成功后让地址列表刷新并关闭 */
	private void onResult(AsyncTask<Void, Void, BaseModel> t, BaseModel result) {
		// Drops the result of a task that was cancelled, for example by onDestroy.
		if (t.isCancelled()) {
			return;
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// A null result from the service is reported as a network error.
		if (result == null) {
			SystemUtil.showToast(mContext, "网络异常");
			return;
		}
		// The server message is shown on success and failure alike. A failure leaves the form open
		// for another try.
		SystemUtil.showToast(mContext, result.getReturnMsg());
		if (ConstData.RETURN_CODE_CORRECT.equals(result.getReturnCode())) {
			// The caller receives RESULT_OK with isRefresh true and can reload its address list.
			Intent intent = new Intent(mContext, AddressSelectActivity.class);
			intent.putExtra("isRefresh", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// cancel(true) may interrupt the running request. onResult then ignores the task.
			task.cancel(true);
		}
	}

}
