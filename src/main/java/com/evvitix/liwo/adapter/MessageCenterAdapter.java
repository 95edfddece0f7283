/*
 * Binds message records to rows showing title, time, content, an unread red dot and a logo chosen
 * by message type. Rows are reused through a cached Item holder, and the two logos are loaded once
 * and shared by all rows. changeStatus and changeRedNotify fill a row from MessageCenterBean flags
 * and totals instead.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.MessageBean;
import com.evvitix.liwo.model.MessageCenterBean;

import java.util.List;

/**
 * 消息中心adapter
 *
 */
public class MessageCenterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageBean> messageCenterBeans;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Logos loaded once in the constructor and shared by every row: drLiwuCard for message type 33
	 * and drSystem for all other types.
	 */
	private Drawable drLiwuCard,drSystem;
	
	public MessageCenterAdapter(Context context,List<MessageBean> messageCenterBeans) {
		inflater = LayoutInflater.from(context);
		this.messageCenterBeans = messageCenterBeans;
		mContext = context;
		// The context must be a BaseActivity, because this cast supplies the image loader.
		imageLoader = ((BaseActivity) context).getImageLoader();
		drSystem = mContext.getResources().getDrawable(R.drawable.logo_2);
		drLiwuCard = mContext.getResources().getDrawable(R.drawable.logo_3);
	}

	@Override
	public int getCount() {
		
		return messageCenterBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return messageCenterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item item;
		MessageBean messageCenterBean = messageCenterBeans
				.get(position);
		// Child views are looked up once per inflated row and cached in an Item tag for reuse.
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.message_center_item, null);
			item.ivAvatar = (ImageView) convertView
					.findViewById(R.id.tv_message_center_avatar);
			item.tvTitle = (TextView) convertView
					.findViewById(R.id.txt_message_center_title);
			item.tvTime = (TextView) convertView.findViewById(R.id.txt_message_center_time);
			item.tvContent = (TextView) convertView
					.findViewById(R.id.txt_message_center_content);
			item.tvRed = convertView.findViewById(R.id.tv_message_center_red);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvTime.setText(messageCenterBean.getCreateTime());
		item.tvContent.setText(messageCenterBean.getMsgContent());
		item.tvTitle.setText(messageCenterBean.getTitle());
		
		// getStatues must not return null, since equals is called on it. Only the exact string
		// "READED" hides the red dot, and any other value shows it.
		if (messageCenterBean.getStatues().equals("READED")) {
			item.tvRed.setVisibility(View.GONE);
		}else {
			item.tvRed.setVisibility(View.VISIBLE);
		}
		
		if (messageCenterBean.getMsgType() == 33 ) {
			item.ivAvatar.setImageDrawable(drLiwuCard);
		}else {
			item.ivAvatar.setImageDrawable(drSystem);
		}

		return convertView;
	}

	class Item {
		ImageView ivAvatar;
		TextView tvTitle, tvTime, tvContent;
		View tvRed;
	}

	/**
	 * Sets title and icon from the flag. Flags 11, 13, 14 and 15 pick fixed titles and drawables,
	 * 17 uses the sender's name and loads their avatar with round options, and other flags leave
	 * the row unchanged.
	 */
	private void changeStatus(MessageCenterBean messageCenterBean, Item item) {
		switch (messageCenterBean.getFlag()) {
		case 11:
			item.tvTitle.setText("系统消息");
			item.ivAvatar.setImageResource(R.drawable.system_massage);
			break;
		case 13:
			item.tvTitle.setText("赞");
			item.ivAvatar.setImageResource(R.drawable.image_zan);
			break;
		case 14:
			item.tvTitle.setText("评论");
			item.ivAvatar.setImageResource(R.drawable.idscuss);
			break;
		case 15:
			item.tvTitle.setText("@我的");
			item.ivAvatar.setImageResource(R.drawable.at);
			break;
		case 17:
			item.tvTitle.setText(messageCenterBean.getUser_name());
			imageLoader.displayImage(messageCenterBean.getAvatar(), item.ivAvatar, ((BaseActivity) mContext).getRoundOptions());
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the red dot when total is positive; zero or a negative total hides it.
	 */
	private void changeRedNotify(MessageCenterBean messageCenterBean, Item item) {
		if (messageCenterBean.getTotal() > 0) {
			item.tvRed.setVisibility(View.VISIBLE);
		}else {
			item.tvRed.setVisibility(View.GONE);
		}
	}
	

}
