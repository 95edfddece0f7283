/*
 * Fills each row of the recent-conversation list. The name and avatar come from the User, while
 * the unread count and the last message come from the Easemob conversation found by the user's
 * username. Rows are recycled through a ViewHolder kept as the view's tag, so every field is set
 * on each call. The context must be a BaseActivity, whose image loader and round options draw the
 * avatars.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 最近会话列表的一行：头像、昵称、未读数、最后一条消息和时间
 */
public class ChatHistoryAdapter extends ArrayAdapter<User> {

	private LayoutInflater inflater;
	private BaseActivity baseActivity;

	public ChatHistoryAdapter(Context context, int textViewResourceId, List<User> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		baseActivity = (BaseActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is none to recycle; the holder avoids repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = getItem(position);
		// 昵称还没取到时显示环信用户名（即用户id）
		if (user.getNick() != null && !user.getNick().equals("")) {
			holder.name.setText(user.getNick());
		} else {
			holder.name.setText(user.getUsername());
		}
		baseActivity.getImageLoader().displayImage(user.getAvatar(), holder.avatar, baseActivity.getRoundOptions());

		EMConversation conversation = EMChatManager.getInstance().getConversation(user.getUsername());
		// INVISIBLE, unlike GONE, keeps the badge's layout space when there is nothing unread.
		if (conversation.getUnreadMsgCount() > 0) {
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			// A message without text is shown as empty text; smiley codes in the text become image
			// spans.
			String text = lastMessage.getText() == null ? "" : lastMessage.getText();
			holder.message.setText(SmileyParser.getInstance(getContext()).addSmileySpans(text), TextView.BufferType.SPANNABLE);
			holder.time.setText(getTimeText(lastMessage.getMsgTime()));
		} else {
			// Both fields are cleared for a conversation with no messages, so a recycled row keeps
			// no old text.
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	/**
	 * 今天的只显示时分，今年的显示月日，更早的显示年月日
	 */
	private String getTimeText(long time) {
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(time);
		String pattern;
		// The year is compared first, so a message from the same day of year in an earlier year
		// still gets the full yyyy-MM-dd date.
		if (now.get(Calendar.YEAR) != msg.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) != msg.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView unreadLabel;
		TextView message;
		TextView time;
	}
}
