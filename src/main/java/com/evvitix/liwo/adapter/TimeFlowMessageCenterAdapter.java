/*
 * Binds MessageCenterBean entries to message-center rows that show a time, content, a title and
 * icon chosen by the entry's flag, and an unread-count badge. getView reuses row views through an
 * Item holder kept as the view tag, then changeStatus and changeRedNotify fill in the parts that
 * depend on the bean. The context must be a BaseActivity, which supplies the image loader and the
 * round display options.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.MessageCenterBean;

import java.util.List;

public class TimeFlowMessageCenterAdapter extends BaseAdapter {

    private List<MessageCenterBean> messageCenterBeans;
    private LayoutInflater inflater;

    private ImageLoader imageLoader;
    private Context mContext;
    public TimeFlowMessageCenterAdapter(Context mContext,List<MessageCenterBean> messageCenterBeans) {
        super();

        inflater= LayoutInflater.from(mContext);
        this.messageCenterBeans = messageCenterBeans;
        this.mContext=mContext;
        // The cast throws ClassCastException for any context that is not a BaseActivity.
        imageLoader=((BaseActivity)mContext).getImageLoader();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {

        MessageCenterBean messageCenterBean = messageCenterBeans.get(position);
        Item item;
        if (convertView == null) {
            item =new Item();
            // Inflated with a null parent, so the layout_* attributes on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.timeflow_message_center_item, null);
            item.ivAvatar= (ImageView) convertView.findViewById(R.id.tv_message_center_avatar);
            item.tvTitle= (TextView) convertView.findViewById(R.id.txt_message_center_title);
            item.tvTime= (TextView) convertView.findViewById(R.id.txt_message_center_time);
            item.tvContent= (TextView) convertView.findViewById(R.id.txt_message_center_content);
            item.tvRed= (TextView) convertView.findViewById(R.id.tv_message_center_red);

            convertView.setTag(item);
        }else{
            item = (Item) convertView.getTag();
        }
        item.tvTime.setText(messageCenterBean.getCreate_time());
        item.tvContent.setText(messageCenterBean.getContent());
        // Both helpers run on every bind, so a recycled row's title, icon and badge are set again
        // for the current entry.
        changeStatus( messageCenterBean,item);
        //消息红点数量
        changeRedNotify(messageCenterBean,item);
        return convertView;
    }

    // 消息红点数量
    private void changeRedNotify(MessageCenterBean messageCenterBean, Item item){
        // A total of 3 shows "3" in a visible badge, and a zero or negative total hides it; no
        // upper cap is applied.
        if(messageCenterBean.getTotal()>0){
            item.tvRed.setText(messageCenterBean.getTotal()+"");
            item.tvRed.setVisibility(View.VISIBLE);
        }else{
            item.tvRed.setVisibility(View.GONE);
        }
    }
    /**
     * Flags 11, 13, 14 and 15 each set a fixed title and a local icon, while flag 17 shows the
     * sender's user name and loads the avatar by URL. Any other flag leaves the title and icon
     * untouched.
     */
    private void changeStatus(MessageCenterBean messageCenterBean, Item item){
        switch (messageCenterBean.getFlag()){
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
                // 标题显示用户名，并加载用户头像
                item.tvTitle.setText(messageCenterBean.getUser_name());
                // Loads asynchronously through the activity's image loader with its round display
                // options.
                imageLoader.displayImage(messageCenterBean.getAvatar(), item.ivAvatar, ((BaseActivity)mContext).getRoundOptions());
                break;
        }
    }
    /**
     * The row holder kept as the convertView tag so recycled rows skip findViewById.
     */
    class Item{
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        ImageView ivAvatar;//头像
        TextView tvRed;
    }
}
