/*
 * Handles JPush broadcasts in three paths, each keyed on the JSON "type" in the push extras. For a
 * custom message it posts its own status-bar notification and then broadcasts a show-message
 * signal. For a delivered notification it relays follow or refresh broadcasts inside the app. For
 * a tapped notification it maps the type to an Activity and starts it. Each path parses the extras
 * itself, and a JSONException ends only that path.
 */
package com.evvitix.liwo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.DiscussActivity;
import com.evvitix.liwo.activity.FindFriendsActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuQuanActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MessageActivity;
import com.evvitix.liwo.activity.MessageCenterNewActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.TimeFlowMainActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "MyNotificationReceiver";

	private NotificationManager mNotificationManager;

	private boolean isIN = false;

	//接收消息
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Stored on every broadcast because sendNotify, reached through StartIntent in the message
		// path, reads this field; it must be set before StartIntent runs.
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (JPushInterface.ACTION_REGISTRATION_ID
				.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// A custom message without both a title and a body is ignored: no notification and no
			// broadcast is sent.
			if(bundle!=null && bundle.containsKey(JPushInterface.EXTRA_TITLE) && bundle.containsKey(JPushInterface.EXTRA_MESSAGE)){
				SystemUtil.log(TAG,  "JPushInterface.ACTION_MESSAGE_RECEIVED");
		        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
	            // Defaults to an empty JSON object when no extras were sent; "{}" has no "type",
	            // so StartIntent and the switch below both end in a caught JSONException.
	            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
	            SystemUtil.log(TAG, "extra:" +  extra);
	            String content_type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
	            //自定义通知
	            StartIntent(context, extra,title,content);
	            try{
	            	// getInt throws if "type" is missing or not a number, which skips this switch
	            	// but not the broadcast after the catch.
	            	int action = new JSONObject(extra).getInt("type");
	            	switch (action) {
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 17:
						Intent key11 = new Intent("com.evvitix.autocitytime.showmessage");
						context.sendBroadcast(key11);
						break;
					default:
						break;
					}
	            }catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent for every message that passed the title and body check, whether or not its
				// extras parsed.
				Intent key = new Intent("com.evvitix.autocitytime.showmessage");
				context.sendBroadcast(key);
			}
			
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
	            try {
	            	 // getInt and getLong throw if "type" or "id" is absent, so a notification
	            	 // lacking either key relays nothing.
	            	 String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
	            		JSONObject json = new JSONObject(extra);
	                	int type = json.getInt("type");
	                	long id = json.getLong("id");
	                	SystemUtil.log(TAG, "推送");
	                	switch (type) {
	                	case 12:
	                		// Example: extras {"type":12,"id":42} send an ordered broadcast whose
	                		// userId is the string "42".
	                		Intent intent2 = new Intent();
	                    	intent2.putExtra("userId", id+"");
	                		intent2.setAction("com.liwo.showGuanZhu");
	                		context.sendOrderedBroadcast(intent2, null);
	                		break;
						case 30:
						case 32:
						case 33:
						case 34:
							// Types 30 and 32 to 34 share one refresh broadcast, sent ordered so
							// receivers run one at a time.
							Intent refreshIntent = new Intent();
							refreshIntent.putExtra("isrefresh", true);
							refreshIntent.setAction("com.liwo.refresh");
							context.sendOrderedBroadcast(refreshIntent, null);
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	SystemUtil.log(TAG,  "JPushInterface.ACTION_NOTIFICATION_OPENED");
            //打开对应的Activity
            if(bundle!=null && bundle.containsKey(JPushInterface.EXTRA_EXTRA)){
            	// Only a tapped notification that carries extras opens a screen; otherwise the tap
            	// is just logged.
            	String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            	SystemUtil.log(TAG, "extra:" +  extra);
            	showActivity(context,extra );
            }
        } else if (JPushInterface.ACTION_RESTOREPUSH.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_STOPPUSH.equals(intent.getAction())) {
        	
		} else {
        }
    }

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		return sb.toString();
	}
	
    /**
     * Starts the Activity chosen by getTargetIntent. When that returns null, nothing is started:
     * bad JSON, a missing key, or type 8 or 10.
     */
    private void showActivity(Context context,String extra){
    	if(getTargetIntent(context, extra)!=null){
        	Intent mainIntent = getTargetIntent(context, extra); 
        	if(mainIntent==null){
        		mainIntent = new Intent(context,MainActivity.class); 
        	    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	}
        	context.startActivity(mainIntent);
    	}
    }
	
	  // 根据type取得点击通知后要打开的页面，解析失败时返回null
	  private Intent getTargetIntent(Context mContext, String extra) {
		  // Stays null for types 8 and 10 and on any parse failure.
		  Intent intent = null;
		try {
			JSONObject json = new JSONObject(extra);
			int type = json.getInt("type");
			// "id" is read for every type, so extras without it fail even for types that never use
			// the id.
			long id = json.getLong("id");
			SystemUtil.log(TAG, "type:"+type);
			SystemUtil.log(TAG, "id:"+id);
			switch (type) {
			case 1:
				 intent = new Intent(mContext, MainActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 2:
				intent = new Intent(mContext, GiftsDetalisActivity.class);  
		        // The long id is narrowed to int; e.g. {"type":2,"id":57} opens
		        // GiftsDetalisActivity with productId 57. Type 40 builds the same Intent.
		        intent.putExtra("productId", (int)id);  
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				break;
			case 3:
				intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				break;
			case 4:
				intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				break;
			case 5:
			case 6:
				intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 7:
				intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				break;
			case 8:
				break;
			case 9:
				 intent = new Intent(mContext, MainActivity.class);
			     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 10:
				break;
			case 11:
				intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 12:
				intent = new Intent(mContext, UserInfoForHimActivity.class);
                intent.putExtra("user_id", id+"");
                // isJpush marks a launch that came from a notification tap; types 12 to 15, 30 to
                // 34 and 36 set it.
                intent.putExtra("isJpush", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 13:
			case 14:
			case 15:
				intent = new Intent(mContext, DiscussActivity.class);
				intent.putExtra("tag", "赞");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isJpush", true);
				break;
			case 16:
				intent = new Intent(mContext, TimeFlowMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isDetailComing", true);
				break;
			case 30:
			case 32:
			case 33:
			case 34:
				intent = new Intent(mContext, MessageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isJpush", true);
				break;
			case 35:
				intent = new Intent(mContext, LiWuQuanActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 36:
				intent = new Intent(mContext, SettingAbout.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Type 36 also requires a "url" key; without it the JSONException makes the whole
				// method return null.
				String url = json.getString("url");
				intent.putExtra("isJpush", true).putExtra("title", "详情").putExtra("url", url);
				break;
			case 37:
				intent = new Intent(mContext, FindFriendsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 40:
				intent = new Intent(mContext, GiftsDetalisActivity.class);  
		        intent.putExtra("productId", (int)id);  
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				break;
				
			// Any type not listed above opens MainActivity, so types 8 and 10 are the only parsed
			// types that open nothing.
			default:
				//打开主页面
				 intent = new Intent(mContext, MainActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			intent = null;
		}
        return intent;


	}

	// 根据type发送对应的状态栏通知
	private void StartIntent(Context mContext, String extra, String title, String content) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			SystemUtil.log(TAG, "extra" + extra);
			JSONObject json = new JSONObject(extra);
			// Only types 12 to 15 and 30 reach sendNotify; any other type, or extras missing
			// "type" or "id", posts nothing.
			int action = json.getInt("type");
			long idtop = json.getLong("id");
			switch (action) {
			case 12:
				intent = new Intent(mContext, UserInfoForHimActivity.class);
				intent.putExtra("user_id", idtop + "");
				sendNotify(mContext, title, content, intent, action);
				break;
			case 13:
				intent = new Intent(mContext, MessageCenterNewActivity.class);
				// Types 13, 14 and 15 all open the message centre with message_type 2, and
				// sendNotify folds them onto one notification id.
				intent.putExtra("message_type", 2);
				sendNotify(mContext, title, content, intent, action);
				break;
			case 14:
				intent = new Intent(mContext, MessageCenterNewActivity.class);
				intent.putExtra("message_type", 2);
				sendNotify(mContext, title, content, intent, action);
				break;
			case 15:
				intent = new Intent(mContext, MessageCenterNewActivity.class);
				intent.putExtra("message_type", 2);
				sendNotify(mContext, title, content, intent, action);
				break;
			case 17:
				String name = json.getString("user_name");

				break;
			case 30:
				intent = new Intent(mContext, MainActivity.class);
				// Type 30 opens MainActivity with showIndex 2 and uses 30 as its notification id.
				intent.putExtra("showIndex", 2);
				sendNotify(mContext, title, content, intent, 30);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 发送状态栏通知，13、14、15共用同一个通知id
	private void sendNotify(Context context, String title,
			String digestMessage, Intent intent, int id) {
		// The type doubles as the notification id, so a newer push of the same type replaces the
		// shown one. Types 13 to 15 map to 13, so a type-14 push replaces a visible type-13
		// notification.
		switch (id) {
		case 13:
		case 14:
		case 15:
			id = 13;
			break;

		default:
			break;
		}
		// The title is also the ticker text, and the timestamp is the moment of posting.
		Notification notification = new Notification(R.drawable.logo, title,
				System.currentTimeMillis());
		// 自动取消
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// 闪灯
		notification.ledARGB = Color.BLUE;
		// One second on and one second off, in blue.
		notification.ledOnMS = 1000;
		notification.ledOffMS = 1000;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// Every call uses request code 0. A PendingIntent whose Intent matches an existing one
		// apart from extras is reused, and FLAG_UPDATE_CURRENT overwrites its extras, so the
		// newest push's data wins.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, digestMessage,
				contentIntent);
		// 启动通知栏信息
		mNotificationManager.notify(id, notification);
	}


}
