/*
 * Shows people from a list of HotmanModel entries, mixed with section header rows. An entry whose
 * distance string appears in types is drawn as a header showing that string. Every other entry
 * becomes a person row with avatar, name, signature, iv_v icon, gender and age badge and an
 * attention button. The first constructor takes the header list and no callback; the second takes
 * a LianxirenClick callback and no header list, so it draws no headers. setBtnText,
 * setGuangZhuDrawable and hideGuanZhu change how the attention button is drawn and take effect at
 * the next bind, and MyClick forwards taps by position.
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

public class SendWhoAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotmanModel> friends;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private BaseActivity baseActivity;
    /**
     * Label put on the attention button when non-null; a drawable set through setGuangZhuDrawable
     * blanks it again.
     */
    private String btnText;
    private List<String> types;
    /**
     * Set to true by both constructors; hideGuanZhu swaps the attention button for the is_guanzhu
     * text.
     */
    private boolean isShowGuanZhu;
    private Drawable drGuanZhu;

    static public interface LianxirenClick {
        void clickUserAvatar(int position);

        void clickAttention(int position);
    }

    /**
     * The field shares its name with the interface type; while it is null, taps are not forwarded
     * and the avatar gets no listener.
     */
    private LianxirenClick LianxirenClick;

    public SendWhoAdapter(Context mContext, List<String> types, List<HotmanModel> friends) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.types = types;
        this.friends = friends;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        isShowGuanZhu = true;
    }

    public SendWhoAdapter(Context mContext, List<HotmanModel> friends, final LianxirenClick lianxirenClick) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.friends = friends;
        this.LianxirenClick = lianxirenClick;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        isShowGuanZhu = true;
    }

    public void setGuangZhuDrawable(Drawable drawable){
        this.drGuanZhu = drawable;
    }

    public void hideGuanZhu() {
        this.isShowGuanZhu = false;
    }

    public void setlianxirenClick(LianxirenClick gfitsItemClick) {
        this.LianxirenClick = gfitsItemClick;
    }


    @Override
    public int getCount() {
        // Header entries live in friends too, so positions count them.
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // A header is recognised by its distance string, e.g. a distance equal to types.get(0)
        // becomes a header titled with that string.
        if (types != null && types.contains(friends.get(position).getDistance())) {
            view = inflater.inflate(R.layout.group_tag_item,
                    null);
            TextView tag = (TextView) view.findViewById(R.id.tag_name);
            TextView black = (TextView) view.findViewById(R.id.black_box);
            tag.setText(friends.get(position).getDistance());
            // black_box is shown only on the header equal to types.get(1), so types needs at least
            // two entries once any header is drawn.
            if (types.get(1).equals(friends.get(position).getDistance())) {
                black.setVisibility(View.VISIBLE);
            }
        } else {
            // A fresh row is inflated on each call, so its tag is always empty and a new holder is
            // built; convertView is not used.
            view = inflater.inflate(R.layout.lianxiren_item,
                    null);

            Item item = (Item) view.getTag();

            if (item == null) {
                item = new Item();
                item.attention_btn = (Button) view
                        .findViewById(R.id.attention_bnt);
                item.user_avatar = (ImageView) view
                        .findViewById(R.id.user_avatar);
                item.user_qianming = (TextView) view
                        .findViewById(R.id.user_signature);
                item.tvUserName = (TextView) view
                        .findViewById(R.id.user_name);
                item.is_guanzhu = (TextView) view
                        .findViewById(R.id.is_guanzhu);
                item.sex = (TextView) view.findViewById(R.id.sex);
                item.ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
                item.iv_v = (ImageView) view.findViewById(R.id.iv_v);

                view.setTag(item);
            }
            Object object = friends.get(position);
            HotmanModel hotman = (HotmanModel) object;


            // The attention button always gets a listener; MyClick checks the callback for null
            // itself.
            item.attention_btn.setOnClickListener(new MyClick(position));

            if (btnText != null) {
                item.attention_btn.setText(btnText);
            }

            // A vType of null, empty or "0" hides iv_v; any other value shows it.
            if (hotman.getvType() == null || hotman.getvType().equals("") || hotman.getvType().equals("0")) {
                item.iv_v.setVisibility(View.GONE);
            } else {
                item.iv_v.setVisibility(View.VISIBLE);
            }

            if (isShowGuanZhu) {
                item.attention_btn.setVisibility(View.VISIBLE);
                item.is_guanzhu.setVisibility(View.GONE);
                // A custom drawable replaces the label, so the text is cleared even if setBtnText
                // supplied one.
                if (drGuanZhu != null) {
                    item.attention_btn.setText("");
                    item.attention_btn.setBackgroundDrawable(drGuanZhu);
                }
            } else {
                item.attention_btn.setVisibility(View.GONE);
                item.is_guanzhu.setVisibility(View.VISIBLE);
            }

            // An age of 0 hides the badge; otherwise the sex flag picks symbol and background,
            // e.g. true with age 25 shows "♂25".
            if (hotman.getAge() != 0) {
                item.ll_sex.setVisibility(View.VISIBLE);
                if (hotman.isSex()) {
                    item.sex.setBackgroundResource(R.drawable.bg_gender_boy);
                    item.sex.setText("♂" + hotman.getAge());
                } else {
                    item.sex.setBackgroundResource(R.drawable.bg_gender_gril);
                    item.sex.setText("♀" + hotman.getAge());
                }
            } else {
                item.ll_sex.setVisibility(View.GONE);
            }
            imageLoader.displayImage(hotman.getAvatar(), item.user_avatar,
                    baseActivity.getRoundOptions());

            // The description wins over open_id; when both are null or empty, the text stays as
            // inflated.
            if (hotman.getDescription() != null && !hotman.getDescription().equals("")) {
                item.user_qianming.setText(hotman.getDescription());
            } else if (hotman.getOpen_id() != null && !hotman.getOpen_id().equals("")) {
                item.user_qianming.setText(hotman.getOpen_id());
            }
            item.tvUserName.setText(hotman.getUser_name());

            // The avatar is clickable only when a callback was set before this bind.
            if (LianxirenClick != null)
                item.user_avatar.setOnClickListener(new MyClick(position));
        }
        return view;

    }

    /**
     * Takes effect at the next bind; null leaves the layout's own label.
     */
    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    class Item {
        Button attention_btn;
        ImageView user_avatar;
        TextView user_qianming;
        TextView tvUserName;
        TextView is_guanzhu;
        TextView sex;
        LinearLayout ll_sex;
        ImageView iv_v;
    }

    class MyClick implements
            android.view.View.OnClickListener {
        int position;

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both the avatar and the attention button, told apart by
            // view id.
            switch (v.getId()) {
                case R.id.user_avatar:
                    if (LianxirenClick != null)
                        LianxirenClick.clickUserAvatar(position);
                    break;
                case R.id.attention_bnt:
                    if (LianxirenClick != null)
                        LianxirenClick.clickAttention(position);
                    break;
                default:
                    break;
            }
        }
    }

}
