/*
 * Draws a mixed list in which some entries are group headers: an entry whose distance string is
 * one of types becomes a header, and the others become contact rows with a button that depends on
 * status. With flag 2 a row shows the description beside an icon; otherwise it shows phone name
 * and open id. Button taps go through MyClick to the AuthClick set by setlianxirenClick: status 2
 * or 4 calls clickInvate, and every other status calls clickAttention. The context must be a
 * BaseActivity.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class AuthFriendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Header labels; an entry is drawn as a header when its distance value equals one of them.
	 */
	private List<String>types;
	private List<HotmanModel> friends ;
	private int flag = 0 ;//1标示请求授权 2标示邀请他人
	private AuthClick AuthClick ;
	private String btnText ;
	private BaseActivity baseActivity;
	private ImageLoader imageLoader;


	public AuthFriendAdapter(Context context,List<String>types,List<HotmanModel> lianxireList,int flag) {
		mContext = context;
		this.inflater=LayoutInflater.from(mContext);
		this.types=types;
		friends = lianxireList;
		this.flag = flag;
		baseActivity=(BaseActivity) context;
		imageLoader=baseActivity.getImageLoader();
		drawable = baseActivity.getResources().getDrawable(R.drawable.icon_issina);
		bg_btn6 = baseActivity.getResources().getDrawable(R.drawable.bg_btn6);
		bg_btn12 = baseActivity.getResources().getDrawable(R.drawable.bg_btn12);
	}

	public void setlianxirenClick(AuthClick gfitsItemClick){
		AuthClick = gfitsItemClick;
	}

	public int getCount() {
		return friends.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	Drawable drawable;
	Drawable bg_btn6;
	Drawable bg_btn12;

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Header views are inflated anew on every call and are not recycled.
		if(types!=null && types.contains(friends.get(position).getDistance())){//分组标题
			view= inflater.inflate(R.layout.group_tag_item, null);
			TextView tag = (TextView) view.findViewById(R.id.tag_name);
			TextView black = (TextView) view.findViewById(R.id.black_box);
			tag.setText(friends.get(position).getDistance());
			// types must hold at least two labels here, and only the header that matches the
			// second label shows black_box.
			if(types.get(1).equals(friends.get(position).getDistance()))
				black.setVisibility(View.VISIBLE);
		}else{//列表item
			// Every contact row is inflated anew, so its tag is always null and a new Item is
			// built; convertView is not reused.
			view = inflater.inflate(R.layout.lianxiren_item, null);
			Item item=(Item) view.getTag();
			if(item==null){
				item = new Item();
				item.attention_btn=(Button) view.findViewById(R.id.attention_bnt);
				item.user_avatar=(ImageView) view.findViewById(R.id.user_avatar);
				item.user_qianming=(TextView) view.findViewById(R.id.user_signature);
				item.tvUserName=(TextView) view.findViewById(R.id.user_name);
				item.is_guanzhu = (TextView)view.findViewById(R.id.is_guanzhu);
				item.ll_sex = (LinearLayout)view.findViewById(R.id.ll_sex);
				item.iv_v = (ImageView)view.findViewById(R.id.iv_v);
				view.setTag(item);
			}
			// The sex and age block is always hidden in this list.
			item.ll_sex.setVisibility(View.GONE);


			Object object = friends.get(position);
			HotmanModel hotman = (HotmanModel) object;
			// Statuses -1, 1 and 3 show the followed label. Status 0 shows a follow button on
			// bg_btn12. Statuses 2 and 4 show the invite or invited button on bg_btn6. Any other
			// value keeps the layout's defaults.
			switch (hotman.getStatus()){
			case -1://关注他人
				item.attention_btn.setVisibility(View.GONE);
				item.is_guanzhu.setVisibility(View.VISIBLE);
				break;
			case 0://已被关注
				item.attention_btn.setVisibility(View.VISIBLE);
				item.is_guanzhu.setVisibility(View.GONE);
				item.attention_btn.setBackgroundDrawable(bg_btn12);
				item.attention_btn.setText("  关注  ");
				item.attention_btn.setPadding(35, 0, 35, 0);
				break;
			case 1:
				//相互关注
				item.attention_btn.setVisibility(View.GONE);
				item.is_guanzhu.setVisibility(View.VISIBLE);
				break;
			case 2://可邀请的
				item.attention_btn.setVisibility(View.VISIBLE);
				item.is_guanzhu.setVisibility(View.GONE);
				item.attention_btn.setBackgroundDrawable(bg_btn6);
				item.attention_btn.setText("  邀请  ");
				item.attention_btn.setPadding(35, 0, 35, 0);
				break;
			case 3:
				//双向删除
				item.attention_btn.setVisibility(View.GONE);
				item.is_guanzhu.setVisibility(View.VISIBLE);
				break;
			case 4://已邀请
				item.attention_btn.setVisibility(View.VISIBLE);
				item.is_guanzhu.setVisibility(View.GONE);
				item.attention_btn.setBackgroundDrawable(bg_btn6);
				item.attention_btn.setText(" 已邀请 ");
				item.attention_btn.setPadding(35, 0, 35, 0);
				break;
			default:
				break;
			}

			if(flag==2){//邀请关注

				// setCompoundDrawables draws nothing without bounds, so the icon is sized to its
				// minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				item.user_qianming.setCompoundDrawables(drawable, null, null, null);
				item.attention_btn.setOnClickListener(new MyClick(position));
				item.user_qianming.setText(hotman.getDescription());
			}else{
				// Example: phone name "Ann" and open id "123" give "Ann    123"; a null or empty
				// phone name shows only the open id.
				if(hotman.getPhoneName()!=null&&!hotman.getPhoneName().equals("")){
					item.user_qianming.setText(hotman.getPhoneName()+"    "+hotman.getOpen_id());
				}else{
					item.user_qianming.setText(hotman.getOpen_id());
				}
			}

			// The verified badge is hidden when vType is null, empty or "0"; any other value shows
			// it.
			if(hotman.getvType()==null||hotman.getvType().equals("")||hotman.getvType().equals("0")){
				item.iv_v.setVisibility(View.GONE);
			}else{
				item.iv_v.setVisibility(View.VISIBLE);
			}

			imageLoader.displayImage(hotman.getAvatar(), item.user_avatar,baseActivity.getRoundOptions());
			item.tvUserName.setText(hotman.getUser_name());
			// MyClick only handles the button id, so a tap on the avatar reaches its default case.
			item.user_avatar.setOnClickListener(new MyClick(position));
			item.attention_btn.setOnClickListener(new MyClick(position));
		}
		return view;
	}

	public void setBtnText(String text){
		btnText = text;
	}

	public interface AuthClick{
		void clickAttention(int position);
		void clickInvate(int position);
		void clickUserAvatar(int position);

	}
	
	class MyClick implements View.OnClickListener {

		int position;
		public MyClick(int p){
			position = p;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.attention_bnt:
				// The else pairs with the inner status check, so neither callback runs when no
				// AuthClick is set.
				if(AuthClick!=null)
					if(friends.get(position).getStatus()!=2&&friends.get(position).getStatus()!=4)
						AuthClick.clickAttention(position);
					else
						AuthClick.clickInvate(position);

				break;
			default:
				break;
			}
		}
	}

	class Item{
		ImageView user_avatar;
		TextView user_qianming;
		TextView tvUserName;
		Button attention_btn;
		TextView is_guanzhu;
		LinearLayout ll_sex;
		ImageView iv_v;

	}
}
