/*
 * Shows a contact list that mixes section-header rows and person rows in one list of HotmanModel.
 * getView picks the row kind by whether the item's distance string is in types. It fills person
 * rows with avatar, name, signature, badge, gender and age, plus a follow button whose visibility
 * depends on status. Taps on the follow button and the avatar go through MyClick to the
 * LianxirenClick callback with the row position. Button text and background can be set in advance
 * and apply to rows bound afterwards.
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

public class LianxirenAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Callback for button and avatar taps; while it is null, avatars get no click listener.
     */
    private LianxirenClick LianxirenClick;
    private String btnText;
    private Drawable drGuanZhu;
    private BaseActivity baseActivity;
    private ImageLoader imageLoader;
    /**
     * Distance strings that mark section headers. The second constructor leaves this null, so
     * every row is then a person row.
     */
    private List<String> types;
    private List<HotmanModel> friends;
    private boolean isShowGuanZhu;

    public LianxirenAdapter(Context context, List<String> types,  List<HotmanModel> friends) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.types = types;
        this.friends = friends;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        isShowGuanZhu = true;
    }

    public LianxirenAdapter(Context context,List<HotmanModel> friends, LianxirenClick giftCardClick) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.friends = friends;
        this.LianxirenClick = giftCardClick;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        isShowGuanZhu = true;
    }
    
    /**
     * Replaces the follow button background on status-0 rows bound after this call.
     */
    public void setGuangZhuDrawable(Drawable dr){
    	drGuanZhu = dr;
    }
    
    public void hideGuanZhu(){
    	isShowGuanZhu = false;
    }

    public void setlianxirenClick(LianxirenClick giftsItemClick) {
        this.LianxirenClick = giftsItemClick;
    }

    @Override
    public int getCount() {
        return friends.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Item item;
        // A row is a header when its distance string appears in types. For example, with types
        // ["A","B"], an item whose distance is "B" becomes a header titled "B".
        if (types != null && types.contains(friends.get(position).getDistance())) {
            convertView = inflater.inflate(R.layout.group_tag_item, null);
            TextView tag = (TextView) convertView.findViewById(R.id.tag_name);
            TextView black = (TextView) convertView.findViewById(R.id.black_box);
            String distance = friends.get(position).getDistance();
            tag.setText(distance);
            // Only the header matching the second entry of types shows the black box, so types
            // needs at least two entries once any header row is bound, or get(1) throws.
            if (types.get(1).equals(distance)) {
                black.setVisibility(View.VISIBLE);
            }
        } else {
            // Person rows are inflated anew on every call and convertView is not reused, so the
            // holder check finds no Item set by this adapter and builds one each bind.
            convertView= inflater.inflate(R.layout.lianxiren_item, null);
            item = (Item) convertView.getTag();
            if (item == null) {
                item = new Item();
                item.attention_btn = (Button) convertView.findViewById(R.id.attention_bnt);
                item.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                item.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
                item.user_qianming = (TextView) convertView.findViewById(R.id.user_signature);
                item.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
                item.is_guanzhu = (TextView) convertView.findViewById(R.id.is_guanzhu);
                item.sex = (TextView) convertView.findViewById(R.id.sex);
                item.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
                convertView.setTag(item);
            }
            HotmanModel hotman = friends.get(position);
            // The follow button gets a listener on every bind, even with no callback set; MyClick
            // checks for null at tap time.
            item.attention_btn.setOnClickListener(new MyClick(position));
            if (btnText!=null) {
            	item.attention_btn.setText(btnText);
			}
            // Status 0 shows the follow button and any other status hides it; the is_guanzhu label
            // is hidden in both branches.
            if (hotman.getStatus() == 0) {
				item.attention_btn.setVisibility(View.VISIBLE);
				item.is_guanzhu.setVisibility(View.GONE);
		
				if(  drGuanZhu != null){
					
					item.attention_btn.setBackgroundDrawable(drGuanZhu);
				}
            } 	else {
            	
				item.attention_btn.setVisibility(View.GONE);
				item.is_guanzhu.setVisibility(View.GONE);
				
			}
            
            // The badge shows for any vType other than null, empty or "0", so "2" shows it and "0"
            // hides it.
            if (hotman.getvType() != null&& !hotman.getvType().equals("")&&!hotman.getvType().equals("0")) {
                item.iv_v.setVisibility(View.VISIBLE);
            } else {
                item.iv_v.setVisibility(View.GONE);
            }
            // An age of 0 hides the gender block. Otherwise the block shows ♂ or ♀ by isSex,
            // followed by the age: true with 25 gives ♂25.
            if (hotman.getAge() != 0) {
                item.ll_sex.setVisibility(View.VISIBLE);
                if (hotman.isSex()) {
                    item.sex.setBackgroundResource( R.drawable.bg_gender_boy);
                    item.sex.setText("♂" + hotman.getAge());
                } else {
                    item.sex.setBackgroundResource( R.drawable.bg_gender_gril);
                    item.sex.setText("♀" + hotman.getAge());
                }
            } else {
                item.ll_sex.setVisibility(View.GONE);
            }
            imageLoader.displayImage(hotman.getAvatar(), item.user_avatar, baseActivity.getRoundOptions());
            item.user_qianming.setText(hotman.getDescription());
            item.tvUserName.setText(hotman.getUser_name());
            // The avatar is clickable only if a callback exists at bind time; setting a callback
            // later affects only rows bound afterwards.
            if (LianxirenClick !=null) {
            	item.user_avatar.setOnClickListener(new MyClick(position));
            }
        }
        return convertView;
    }

    class Item {
        
        TextView user_qianming, tvUserName,sex;
        ImageView user_avatar,iv_v;
        Button attention_btn;
        TextView is_guanzhu;
        LinearLayout ll_sex;
    }
    
    /**
     * Remembers the row position and dispatches on the tapped view's id, so one class serves both
     * the follow button and the avatar; any other id is ignored.
     */
    class  MyClick implements android.view.View.OnClickListener{
    	int position;

    	public MyClick(int position) {
			this.position = position;
		}

    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.attention_bnt:
    			if (LianxirenClick !=null) {
    				LianxirenClick.clickAttention(position);
    			}
    			break;
    		case R.id.user_avatar:
    			if (LianxirenClick !=null) {
    				LianxirenClick.clickUserAvatar(position);
    			}
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    /**
     * Implemented by the hosting screen. Both methods receive the position in friends, which also
     * counts header entries.
     */
    public interface LianxirenClick{
    	public void clickAttention(int position);
    	public void clickUserAvatar(int position);
    }

	/**
	 * Overrides the follow button label on rows bound afterwards; null keeps the layout's own
	 * text.
	 */
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
}
