/*
 * Settings screen for a do-not-disturb period: a slide switch turns it on or off, and two rows
 * open time pickers for its start and end. Values live in the is_nomessage preferences: state as
 * on or off, start and end as HH:mm text. onCreate opens the preferences, then findview binds
 * views and listeners, then setSlipSwitchView restores and watches the switch. The order matters
 * because each step uses fields set by the one before. Each row click calls showDialog with its
 * id, which reaches onCreateDialog.
 */
package com.evvitix.liwo.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evvitix.liwo.R;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.SlipSwitchView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingNoMessageActivity extends BaseActivity{

	protected static final String TAG = "SettingNotifyActivity";
	private SlipSwitchView open ;
	private LinearLayout starttime,endtime,time;
	private TextView start,end;
	/**
	 * Dialog ids passed to showDialog and switched on inside onCreateDialog's listener.
	 */
	private final int START_TIME = 1;
	private final int END_TIME = 2;
	SharedPreferences sp = null;
	private TextView txtMy;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_message_activity);
        
        sp = getSharedPreferences("is_nomessage", Context.MODE_PRIVATE);
        findview();
        setSlipSwitchView(open);
        loadTitleBar();
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The platform calls this once per id and reuses the dialog, so the picker starts at the
		// time it was first opened; the listener captures id to know which end it sets.
		Calendar calendar = Calendar.getInstance();
		TimePickerDialog.OnTimeSetListener starttimeListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Hours and minutes are zero-padded, e.g. 9 and 5 give 09:05, to match the HH:mm
				// format that is stored and parsed.
				String h = hourOfDay+"";
				String m = minute+"";
				if(hourOfDay < 10) h = "0"+h;
				if(minute < 10) m = "0"+m;
				switch (id) {
				case START_TIME:
					String starttime = h+":"+m;
					String endtime = end.getText().toString();
					long st = 0;
					long et = 0;
					// Both times parse as HH:mm on the same reference day, so comparing
					// milliseconds compares time of day; text that fails to parse leaves its value
					// at 0.
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					try {
						st = sdf.parse(starttime).getTime();
						et = sdf.parse(endtime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A start later than the end is refused with a toast and nothing changes;
					// equal times are accepted, and a span across midnight such as 22:00 to 06:00
					// cannot be entered.
					if(st > et){
						SystemUtil.showToast(SettingNoMessageActivity.this, "起始时间不能大于结束时间");
					}else{
						start.setText(h+":"+m);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("start", h+":"+m);
						// commit writes synchronously, so the value is saved before the listener
						// returns.
						editor.commit();
					}
					break;
				case END_TIME:
					String starttime1 = start.getText().toString();
					String endtime1 = h+":"+m;
					long st1 = 0;
					long et1 = 0;
					SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
					try {
						st1 = sdf1.parse(starttime1).getTime();
						et1 = sdf1.parse(endtime1).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Same check from the end's side: an end earlier than the shown start is
					// refused.
					if(st1 > et1){
						SystemUtil.showToast(SettingNoMessageActivity.this, "结束时间不能小于起始时间");
					}else{
						end.setText(h+":"+m);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("end", h+":"+m);
						editor.commit();
					}
					break;
				default:
					break;
				}
			}
		};
		// The final false selects 12-hour display; the listener still receives hours 0–23.
		Dialog dialog = new TimePickerDialog(this, starttimeListener,calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),false);
		return dialog;
	}
	
	private void setSlipSwitchView(final SlipSwitchView slipSwitchView) {
		// A missing state reads as empty and counts as off; when on, saved times are shown,
		// defaulting to 00:00 and 08:00.
		String str = sp.getString("state", "");
		
		if(str.equals("on")){
			slipSwitchView.setImageResource(R.drawable.deliver_map_bg_on,
					R.drawable.deliver_map_bg_on,
					R.drawable.deliver_btn_slip);
			slipSwitchView.setSwitchState(true);
			time.setVisibility(View.VISIBLE);
			String start_time = sp.getString("start", "00:00");
			String end_time = sp.getString("end", "08:00");
			start.setText(start_time);
			end.setText(end_time);
		}else{
			slipSwitchView.setImageResource(R.drawable.deliver_map_bg_off,
					R.drawable.deliver_map_bg_off,
					R.drawable.deliver_btn_slip);
			slipSwitchView.setSwitchState(false);
			time.setVisibility(View.GONE);
		}
		slipSwitchView.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {

			@Override
			public void onSwitched(View view, boolean isSwitchOn) {
				// Each switch change rewrites state and shows or hides the time rows; the start
				// and end text is not reloaded here.
				if(isSwitchOn){
					slipSwitchView.setImageResource(R.drawable.deliver_map_bg_on,
							R.drawable.deliver_map_bg_on,
							R.drawable.deliver_btn_slip);
					SharedPreferences sp = getSharedPreferences("is_nomessage", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("state", "on");
					editor.commit();
					time.setVisibility(View.VISIBLE);
				}else{
					slipSwitchView.setImageResource(R.drawable.deliver_map_bg_off,
							R.drawable.deliver_map_bg_off,
							R.drawable.deliver_btn_slip);
					SharedPreferences sp = getSharedPreferences("is_nomessage", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("state", "off");
					editor.commit();
					time.setVisibility(View.GONE);
				}
			}
		});
	}

	protected void loadTitleBar() {
		// findTitleBar is relied on to set titleBar before it is configured below.
		findTitleBar(R.id.view_titleber);
		this.titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingNoMessageActivity.this.finish();
			}
		});
		this.titleBar.setTitleText("勿扰模式");
		this.titleBar.hideImageButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	 /** 初始化 */
    void findview() {
    	open =(SlipSwitchView) findViewById(R.id.open);
    	starttime = (LinearLayout) findViewById(R.id.start_time);
    	endtime = (LinearLayout) findViewById(R.id.end_time);
    	time = (LinearLayout) findViewById(R.id.time);
    	start = (TextView) findViewById(R.id.start);
    	end = (TextView) findViewById(R.id.end);
		// Each row gets its own listener carrying the dialog id it opens.
		View.OnClickListener startTimeBtnListener = new BtnOnClickListener(
				START_TIME);
        View.OnClickListener endTimeBtnListener = new BtnOnClickListener(END_TIME);
    	starttime.setOnClickListener(startTimeBtnListener);
    	endtime.setOnClickListener(endTimeBtnListener);
		
    }
  //定义事件监听器:
	private class BtnOnClickListener implements View.OnClickListener{

		private int dialogId = 0;

		public BtnOnClickListener(int dialogId){
			super();
			this.dialogId = dialogId;
		}

		@Override
		public void onClick(View view) {
			// showDialog reaches onCreateDialog with this id on first use and reuses that dialog
			// afterward.
			showDialog(this.dialogId);
		}
	}
}
