/*
 * Chat screen for one conversation of the chat SDK: one-to-one by default, or a group when
 * chatType is 2. onCreate resolves the conversation id from the intent, opens the conversation,
 * marks it read, and attaches an adapter that reads the conversation's messages directly on every
 * call. Because of that, adding a message and calling notifyDataSetChanged is enough to redraw the
 * list. A one-to-one chat missing a name or avatar starts GetUserInfo, which fills only the blank
 * values and refreshes the title or the list. The emotion panel is a ViewPager of grid pages, and
 * tapping a cell inserts that smiley's text at the cursor.
 */
package com.evvitix.liwo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.biaoqing.BiaoQingData;
import com.evvitix.liwo.biaoqing.EmotionAdapter;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.OtherUserModel;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 私信聊天（环信单聊，从最近会话进来时也可能是群聊）。
 * user_id 有的界面传String，有的传int，所以用 extras.get 取出再转成String，它就是对方的环信用户名。
 */
public class SixinNewActivity extends BaseActivity implements View.OnClickListener {
	/** 每页表情个数 */
	private static final int EMOTION_PAGE_SIZE = 30;
	/** 两条消息相隔超过5分钟时显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private ListView listView;
	private EditText etSendMessage;
	private ImageView ivEmoticonsNormal;
	private ImageView ivEmoticonsChecked;
	private Button btnSend;
	private LinearLayout llFaceContainer;
	private ViewPager vPager;

	/** 1 单聊 2 群聊 */
	private int chatType;
	/**
	 * Conversation id: the group id for group chats, otherwise the other user's id as a string.
	 */
	private String toChatUsername;
	private String userName;
	private String userAvatar;
	/**
	 * Null when no account is loaded. The round options then show the default avatar stub.
	 */
	private String myAvatar;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private String[] smileyTexts;
	private GetUserInfo getUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// Any value other than 2 is treated as one-to-one.
		chatType = getIntent().getIntExtra("chatType", 1);
		if (chatType == 2) {
			toChatUsername = getIntent().getStringExtra("groupId");
		} else {
			Bundle extras = getIntent().getExtras();
			// String.valueOf turns an int extra 42 and a String extra "42" into the same "42".
			toChatUsername = String.valueOf(extras.get("user_id"));
		}
		userName = getIntent().getStringExtra("user_name");
		userAvatar = getIntent().getStringExtra("user_avatar");
		if (BaseApplication.getInstance().getUserAccount() != null) {
			myAvatar = BaseApplication.getInstance().getUserAccount().getAvatar();
		}
		smileyTexts = getResources().getStringArray(R.array.default_smiley_texts);

		loadTitleBar();
		findView();

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 打开会话即全部已读，最近会话列表和消息角标随之更新
		conversation.resetUnreadMsgCount();
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Opens scrolled to the newest message.
		listView.setSelection(adapter.getCount() - 1);

		// 没有传昵称或头像时向服务器取
		if (chatType != 2 && (isEmpty(userName) || isEmpty(userAvatar))) {
			getUserInfo = new GetUserInfo();
			getUserInfo.execute(toChatUsername);
		}
	}

	private void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows the first match of: the passed name, "群聊" for a group, or the generic "私信".
		showTitle();
	}

	private void showTitle() {
		if (!isEmpty(userName)) {
			titleBar.setTitleText(userName);
		} else if (chatType == 2) {
			titleBar.setTitleText("群聊");
		} else {
			titleBar.setTitleText("私信");
		}
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.list);
		etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
		ivEmoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		ivEmoticonsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		btnSend = (Button) findViewById(R.id.btn_send);
		llFaceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		vPager = (ViewPager) findViewById(R.id.vPager);

		ivEmoticonsNormal.setVisibility(View.VISIBLE);
		ivEmoticonsChecked.setVisibility(View.GONE);
		llFaceContainer.setVisibility(View.GONE);

		ivEmoticonsNormal.setOnClickListener(this);
		ivEmoticonsChecked.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		etSendMessage.setOnClickListener(this);

		initEmotions();

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点消息列表时收起键盘和表情
				SystemUtil.hideIme(SixinNewActivity.this);
				hideEmotions();
				return false;
			}
		});
	}

	/**
	 * 每页一个表情GridView，点一个表情就把它的文字插到光标处
	 */
	private void initEmotions() {
		// Ceiling division. With 105 emotions, (105 + 29) / 30 = 4 pages, and the last page holds
		// 15.
		int pageCount = (BiaoQingData.size() + EMOTION_PAGE_SIZE - 1) / EMOTION_PAGE_SIZE;
		List<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < pageCount; i++) {
			// A final copy is needed because the click listener below captures the page number.
			final int pageIndex = i;
			View view = inflater.inflate(R.layout.common_emotion, null);
			GridView gvEmotions = (GridView) view.findViewById(R.id.gvEmotions);
			gvEmotions.setAdapter(new EmotionAdapter(this, EMOTION_PAGE_SIZE, pageIndex));
			gvEmotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Page 2, cell 5 gives 2 × 30 + 5 = 65.
					int index = pageIndex * EMOTION_PAGE_SIZE + position;
					// Cells past the end of either the emotion data or the smiley text array are
					// ignored.
					if (index < BiaoQingData.size() && index < smileyTexts.length) {
						// getSelectionStart returns -1 when the field has no cursor, so the text
						// is inserted at the start in that case.
						int start = Math.max(etSendMessage.getSelectionStart(), 0);
						etSendMessage.getText().insert(start,
								SmileyParser.getInstance(SixinNewActivity.this).addSmileySpans(smileyTexts[index]));
					}
				}
			});
			views.add(view);
		}
		vPager.setAdapter(new EmotionPagerAdapter(views));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The raw text is passed on. sendText trims only to test for emptiness, so leading and
			// trailing spaces are sent as typed.
			sendText(etSendMessage.getText().toString());
			break;
		case R.id.iv_emoticons_normal:
			// The keyboard is closed before the panel opens, so both never take space at once.
			SystemUtil.hideIme(this);
			llFaceContainer.setVisibility(View.VISIBLE);
			ivEmoticonsNormal.setVisibility(View.GONE);
			ivEmoticonsChecked.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_emoticons_checked:
		// Tapping the input field also closes the panel, leaving room for the keyboard.
		case R.id.et_sendmessage:
			hideEmotions();
			break;
		default:
			break;
		}
	}

	private void hideEmotions() {
		llFaceContainer.setVisibility(View.GONE);
		ivEmoticonsNormal.setVisibility(View.VISIBLE);
		ivEmoticonsChecked.setVisibility(View.GONE);
	}

	/**
	 * 发送文字消息：存进会话，最近会话列表就能列出它
	 */
	private void sendText(String content) {
		if (content.trim().length() == 0) {
			// Whitespace-only input is ignored and left in the box.
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// The adapter reads from this conversation, so the new message shows after the refresh
		// below.
		conversation.addMessage(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
		etSendMessage.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到聊天时可能有了新消息
		conversation.resetUnreadMsgCount();
		// Redraws from the conversation to pick up messages that arrived while the screen was
		// hidden.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getUserInfo != null) {
			// Cancelling makes onPostExecute skip, so no title or list update reaches a destroyed
			// screen.
			getUserInfo.cancel(true);
			getUserInfo = null;
		}
	}

	private static boolean isEmpty(String s) {
		// Only null and "" count as empty. A string of spaces does not.
		return s == null || s.equals("");
	}

	/**
	 * 今天的消息只显示时分，否则显示月日时分
	 */
	private static String getTimeText(long time) {
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(time);
		String pattern;
		// The year is compared first because equal day-of-year values in different years would
		// otherwise look like today.
		if (now.get(Calendar.YEAR) != msg.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != msg.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		// The formatter uses the default locale and time zone and is created on each call.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 取对方的昵称和头像
	 */
	class GetUserInfo extends AsyncTask<String, Void, OtherUserModel> {

		@Override
		protected OtherUserModel doInBackground(String... params) {
			return FriendService.getUser_info(params[0]);
		}

		@Override
		protected void onPostExecute(OtherUserModel result) {
			// A null result leaves the intent values or the default title in place.
			if (isCancelled() || result == null) {
				return;
			}
			// Only blank values are filled, so a name or avatar passed in the intent is never
			// overwritten.
			if (isEmpty(userName)) {
				userName = result.getName();
				showTitle();
			}
			if (isEmpty(userAvatar)) {
				userAvatar = result.getAvatar();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 消息列表：自己发的在右边，对方发的在左边
	 */
	class MessageAdapter extends BaseAdapter {
		private static final int TYPE_RECEIVED = 0;
		private static final int TYPE_SENT = 1;

		private LayoutInflater inflater = LayoutInflater.from(SixinNewActivity.this);

		@Override
		public int getCount() {
			// Reads the conversation on every call, with no copy, so new messages count at once
			// after notifyDataSetChanged.
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the list reuse a sent row only for sent messages. getView
			// inflates by direction only when convertView is null, so it depends on this.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(sent ? R.layout.row_sent_message : R.layout.row_received_message,
						parent, false);
				holder = new ViewHolder();
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.ivUserhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tvChatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Messages without text, such as non-text types, show as an empty line.
			String text = message.getText() == null ? "" : message.getText();
			holder.tvChatcontent.setText(SmileyParser.getInstance(SixinNewActivity.this).addSmileySpans(text),
					TextView.BufferType.SPANNABLE);
			getImageLoader().displayImage(sent ? myAvatar : userAvatar, holder.ivUserhead, getRoundOptions());

			// 第一条，或与上一条相隔较久时显示时间
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
				holder.timestamp.setText(getTimeText(message.getMsgTime()));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				// A recycled row may still show an old time, so it must be hidden explicitly here.
				holder.timestamp.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView timestamp;
		ImageView ivUserhead;
		TextView tvChatcontent;
	}

	/**
	 * 表情的分页
	 */
	static class EmotionPagerAdapter extends PagerAdapter {
		private List<View> views;

		EmotionPagerAdapter(List<View> views) {
			// The pages are built once in initEmotions and reused. Removing one only detaches it
			// from the pager.
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
