package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.GiftModle;

import java.util.List;

/**
 * 
 * 我的礼物适配器
 */
public class MyGfitsAdapter extends BaseAdapter
{
	/**
	 * Any value other than 0, 1 or 2 matches no case in the switch, so only the image, the card
	 * override and the listeners are applied.
	 */
	private int type;
	private Context mContext;
	private LayoutInflater inflater;
	private BaseActivity baseActivity;
	private ImageLoader imageLoader;
	private List<GiftModle> mlist;
	/**
	 * Optional; every MyClick call checks it for null, so taps do nothing until it is set.
	 */
	private IGfitsItemClick gfitsItemClick;

	public void setGfitsItemClick(IGfitsItemClick gfitsItemClick) {
		this.gfitsItemClick = gfitsItemClick;
	}

	// 0是别人送给我的 1是自己送给自己的 2是自己送给别人的
	public MyGfitsAdapter(Context mContext, int type, List<GiftModle> mlist) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// The cast throws ClassCastException unless the Context is a BaseActivity.
		baseActivity = (BaseActivity) mContext;
		imageLoader = baseActivity.getImageLoader();
		this.type = type;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_gifts_item, null);
			item = new Item();
			item.ivUserHeader = (ImageView) convertView
					.findViewById(R.id.iv_user_header);
			item.ivLiWuImage = (ImageView) convertView
					.findViewById(R.id.iv_liwu_image);
			item.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			item.tvMiaoShu = (TextView) convertView
					.findViewById(R.id.tv_miaoshu);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			item.tvLiWuName = (TextView) convertView
					.findViewById(R.id.tv_liwu_name);
			item.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_liwu_price);
			item.tvPrice2 = (TextView) convertView
					.findViewById(R.id.tv_liwu_price2);
			item.btnLeft = (Button) convertView.findViewById(R.id.btn_lingqu);
			item.btnRight = (Button) convertView
					.findViewById(R.id.btn_sent_gift);
			item.ll_send = (LinearLayout) convertView
					.findViewById(R.id.ll_is_send);
			item.ll_shoudao = (LinearLayout) convertView
					.findViewById(R.id.ll_isjieshou);
			item.ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
			item.rl_bottom = (RelativeLayout)convertView.findViewById(R.id.rl_bottom);
			item.tv_send = (TextView)convertView.findViewById(R.id.tv_send);
			item.llLiWuItem = (LinearLayout)convertView.findViewById(R.id.ll_liwu_item);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		String imgUrl = mlist.get(position).getImgUrl();
		// Only non-null URLs start a load; for card items the branch below then sets a fixed
		// drawable on the same view.
		if(imgUrl!=null)
		{
			imageLoader.displayImage(imgUrl, item.ivLiWuImage,baseActivity.getOptions());
		}
		switch (type)
		{
		case 0:
			item.ll_send.setVisibility(View.GONE);
			// A fromUserId of 0 means no sender, so the sender row is hidden and its text is not
			// filled.
			if (mlist.get(position).getFromUserId() == 0) {
				item.ll_user.setVisibility(View.GONE);
			} else {
				item.ll_user.setVisibility(View.VISIBLE);
				// String.valueOf turns a null name into the text "null". For example, time "T" and
				// sender "A" give the description T-收到"A"送来的礼物.
				item.tvUserName.setText(new StringBuilder(String.valueOf(mlist.get(position)
						.getFromUserName())).toString());
				item.tvMiaoShu.setText(new StringBuilder(String.valueOf(mlist.get(position)
						.getLastChangeTime()))
						.append("-收到\"")
						.append(mlist.get(position).getFromUserName())
						.append("\"送来的礼物")
						.toString());
			}

			item.tvLiWuName.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getGiftName())).toString());
			item.tvPrice2.setText("￥" + mlist.get(position).getPrice());
			item.tvTime.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getLastChangeTime())).toString());
			imageLoader.displayImage(mlist.get(position).getFromUserAvatar(), item.ivUserHeader,
					baseActivity.getRoundOptions());
			break;
		// In self-gift mode the sender row is shown but the bottom action row and the received
		// marker are hidden.
		case 1:
			item.ll_send.setVisibility(View.GONE);
			item.ll_user.setVisibility(View.VISIBLE);
			item.rl_bottom.setVisibility(View.GONE);
			item.ll_shoudao.setVisibility(View.GONE);
			item.tvLiWuName.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getGiftName())).toString());
			item.tvUserName.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getFromUserName())).toString());
			item.tvMiaoShu.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getLastChangeTime())).append("-收到").append("\"")
					.append(mlist.get(position).getFromUserName()).append("\"")
					.append("送来的礼物").toString());
			item.tvPrice2.setText("￥" + mlist.get(position).getPrice());
			item.tvTime.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getLastChangeTime())).toString());
			imageLoader.displayImage(mlist.get(position).getFromUserAvatar(), item.ivUserHeader,
					baseActivity.getRoundOptions());
			break;
		// In sent mode the send line replaces the sender row. Time "T" and recipient "B" give the
		// text 收到 replaced by 送给, padded with two spaces on each side: "  T-送给"B"的礼物  ".
		case 2:
			item.ll_send.setVisibility(View.VISIBLE);
			item.ll_user.setVisibility(View.GONE);
			item.ll_shoudao.setVisibility(View.GONE);
			item.tv_send.setText("  "+mlist.get(position)
					.getLastChangeTime()+"-送给\""+mlist.get(position)
							.getToUserName()+"\"的礼物  ");
			item.tvLiWuName.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getGiftName())).toString());
			item.tvPrice2.setText("￥" + mlist.get(position).getPrice());
			item.tvTime.setText(new StringBuilder(String.valueOf(mlist.get(position)
					.getLastChangeTime())).toString());
			break;
		}
		// A card item (type 1) hides the price and actions, adds a second promotional line to the
		// name and switches the description's ending to 礼物卡, overriding what the switch above set.
		if(mlist.get(position).getLiWuType() == 1)
		{
			item.tvPrice2.setVisibility(View.GONE);
			item.rl_bottom.setVisibility(View.GONE);
			item.tvLiWuName.setText(new StringBuilder(String.valueOf(mlist.get(position).getGiftName())).append("\n集卡抽好礼，100%中奖！").toString());
			item.tvMiaoShu.setText(new StringBuilder(String.valueOf(mlist.get(position).getLastChangeTime())).append("-收到\"").append(mlist.get(position).getFromUserName()).append("\"送来的礼物卡").toString());
			item.ivLiWuImage.setImageResource(R.drawable.liwu_card_ren_item);
		}else
		{
			item.tvPrice2.setVisibility(View.VISIBLE);
			item.rl_bottom.setVisibility(View.VISIBLE);
			// The else branch has just shown the bottom row, so self-gift mode hides it again to
			// match case 1.
			if (type == 1) {
				item.rl_bottom.setVisibility(View.GONE);
			}
			
		}
		// A new MyClick is made for each of the six views; it dispatches on the tapped view's id
		// rather than on which listener was called.
		item.llLiWuItem.setOnClickListener(new MyClick(position));
		
		item.ll_user.setOnClickListener(new MyClick(position));
		item.ivUserHeader.setOnClickListener(new MyClick(position));
		item.ivLiWuImage.setOnClickListener(new MyClick(position));
		item.btnLeft.setOnClickListener(new MyClick(position));
		item.btnRight.setOnClickListener(new MyClick(position));
		return convertView;
	}

	class Item {
		ImageView ivUserHeader;
		TextView tvUserName;
		ImageView ivLiWuImage;
		TextView tvMiaoShu;
		TextView tvTime;
		TextView tvLiWuName;
		TextView tvPrice;
		TextView tvPrice2;
		Button btnLeft;
		Button btnRight;
		LinearLayout ll_send;
		LinearLayout ll_shoudao;
		RelativeLayout rl_bottom;
		LinearLayout ll_user;
		TextView tv_send;
		LinearLayout llLiWuItem;
	}

	/**
	 * Holds the position from the bind in which it was created.
	 */
	class MyClick implements View.OnClickListener {
		int position;

		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// ll_user and iv_user_header both lead to clickUserHeader, and ll_liwu_item falls
			// through to the same case as iv_liwu_image. Ids not listed are ignored.
			switch (v.getId()) {
			case R.id.ll_user:
				if (gfitsItemClick != null) {
					gfitsItemClick.clickUserHeader(position);
				}

				break;
			case R.id.iv_user_header:
				if (gfitsItemClick != null) {
					gfitsItemClick.clickUserHeader(position);
				}

				break;
			case R.id.ll_liwu_item:
			case R.id.iv_liwu_image:
				if (gfitsItemClick != null) {
					gfitsItemClick.clickLiWuImage(position);
				}
				break;
			case R.id.btn_lingqu:
				if (gfitsItemClick != null) {
					gfitsItemClick.clickLeftBtn(position);
				}
				break;
			case R.id.btn_sent_gift:
				if (gfitsItemClick != null) {
					gfitsItemClick.clickRightBtn(position);
				}
				break;

			}
		}
	}

	public interface IGfitsItemClick {
		public void clickUserHeader(int position);

		public void clickLiWuImage(int position);

		public void clickLeftBtn(int position);

		public void clickRightBtn(int position);
		public void clickUserLayout(int position);
	}

}
