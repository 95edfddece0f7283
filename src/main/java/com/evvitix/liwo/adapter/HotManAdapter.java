/*
 * Shows a list of notable users: avatar, verified badge, name, optional description, a follow
 * button or followed label, and a gender and age badge. Rows are recycled through a DarenListItem
 * in the tag, so every bind sets each varying view explicitly. Follow taps are passed with the row
 * position to the IHotManListener given to the constructor. The context must be a BaseActivity,
 * since it supplies the image loader and options.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.HotmanModel;

import java.util.List;

/**
 * 达人Adapter
 */
public class HotManAdapter extends BaseAdapter {
	protected static final String TAG = "CommonCommentNewAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HotmanModel> hotmanlist;
	private ImageLoader imageLoader;
	private IHotManListener listener;
	private boolean isShowAddBtn=true;
	public HotManAdapter(Context context, List<HotmanModel> hotmanlist, IHotManListener l) {
		this.mContext = context;
		this.hotmanlist=hotmanlist;
		mInflater = LayoutInflater.from(mContext);
		this.listener=l;
		// The cast throws ClassCastException if the context is not a BaseActivity.
		imageLoader=((BaseActivity) mContext).getImageLoader();
	}

	@Override
	public int getCount() {
		return hotmanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotmanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setShowAddBtn(boolean value) {
		this.isShowAddBtn = value;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DarenListItem item = null;
		HotmanModel hotman=hotmanlist.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lianxiren_item, null);
			item = new DarenListItem();
			// 大头像
			item.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			// 介绍
			item.description = (TextView) convertView.findViewById(R.id.user_signature);
			item.user_name = (TextView) convertView.findViewById(R.id.user_name);
			item.is_add = (Button) convertView.findViewById(R.id.attention_bnt);
			item.is_guanzhu = (TextView) convertView.findViewById(R.id.is_guanzhu);
			item.sex = (TextView) convertView.findViewById(R.id.sex);
			item.iv_v=(ImageView) convertView.findViewById(R.id.iv_v);
			item.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
			// The holder is stored once here, and later binds of this view read it back from the
			// tag.
			convertView.setTag(item);
		} else {
			item = (DarenListItem) convertView.getTag();
		}

		// When there is no avatar URL the image is cleared, so a recycled view does not keep the
		// previous user's avatar.
		if (hotman.getAvatar() != null && !"".equals(hotman.getAvatar())) {
			imageLoader.displayImage(hotman.getAvatar(), item.avatar,
					((BaseActivity) mContext).getRoundOptions());
		} else {
			// Cancelling first keeps a pending load for the earlier user from replacing the
			// default image later.
			imageLoader.cancelDisplayTask(item.avatar);
			item.avatar.setImageResource(R.drawable.default_image);
		}
		
		// The badge is hidden when vType is null, empty or "0"; any other value shows it.
		if(hotman.getvType()==null||hotman.getvType().equals("")||hotman.getvType().equals("0")){
			item.iv_v.setVisibility(View.GONE);
		}else{
			item.iv_v.setVisibility(View.VISIBLE);
		}

		// Null and empty descriptions both hide the view, and the text is written only when it is
		// shown; every branch sets the name.
		if (hotman.getDescription() == null) {
			item.description.setVisibility(View.GONE);
			item.user_name.setText(hotman.getUser_name());
		} else if (hotman.getDescription().equals("")) {
			item.description.setVisibility(View.GONE);
			item.user_name.setText(hotman.getUser_name());
		} else {
			item.description.setVisibility(View.VISIBLE);
			item.user_name.setText(hotman.getUser_name());
			item.description.setText(hotman.getDescription());
		}

		// Only status 0 shows the follow button; any other status shows the followed label
		// instead.
		if (hotman.getStatus()==0) { // 0 否
			item.is_add.setVisibility(View.VISIBLE);
			item.is_guanzhu.setVisibility(View.GONE);
		} else {
			item.is_add.setVisibility(View.GONE);
			item.is_guanzhu.setVisibility(View.VISIBLE);
		}
		
		// Age 0 hides the badge. Otherwise isSex true picks the boy style. Example: age 25 with
		// isSex false gives "♀25" on the girl background.
		if(hotman.getAge()!=0){
			item.ll_sex.setVisibility(View.VISIBLE);
			if(hotman.isSex()){
				item.sex.setBackgroundResource(R.drawable.bg_gender_boy);
				item.sex.setText("♂"+hotman.getAge());
			}else{
				item.sex.setBackgroundResource(R.drawable.bg_gender_gril);
				item.sex.setText("♀"+hotman.getAge());
			}
		}else{
			item.ll_sex.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, so the captured position always matches the
		// row this recycled view now shows.
		item.is_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.clickGuanZhu(position);
			}
		});

		return convertView;
	}

	class DarenListItem {
		// 大头像
		ImageView avatar;
		// 等级
		ImageView rank;
		// 介绍
		TextView description;
		// 用户名
		TextView user_name;
		//性别
		TextView sex;
		Button is_add;
		TextView is_guanzhu;
		LinearLayout ll_sex;
		ImageView iv_v;
	}

	public interface IHotManListener {
		/**
		 * 关注
		 */
		public void clickGuanZhu(int position);
	}
}
