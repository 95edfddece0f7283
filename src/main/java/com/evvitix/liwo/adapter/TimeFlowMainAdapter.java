/*
 * Binds a list of ShareListBean posts to recycled feed rows. Each row shows the poster's name, a
 * location cut to 13 characters, content text with clickable @-mention spans and smiley spans, and
 * the first photo drawn square at screen width with tag overlays. It also shows a like button with
 * its count, a comment-count link and a grid of liker avatars. getView caches row views in a
 * TimeFlowItem holder kept as the view tag and forwards most taps, with the row position, to the
 * TimeFlowItemListener the owner supplies. Tag taps go through the shared onClickListener, which
 * opens either a login screen or a filtered feed through myStartActivity, while photo taps toggle
 * tag visibility through DragTagLeftViewClick, which keeps that state on the bean itself.
 */
package com.evvitix.liwo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.TimeFlowMainActivity;
import com.evvitix.liwo.activity.TimeFlowUserActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.ShareTagNiceBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.nice.util.TagUtil;
import com.evvitix.liwo.nice.view.DragTagLeftView;
import com.evvitix.liwo.nice.view.DragTagLeftView.TMPostLabelSymbol;
import com.evvitix.liwo.util.ImageProgressListener;
import com.evvitix.liwo.util.NoLineClickSpan;
import com.evvitix.liwo.util.ProgressStateListener;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") public class TimeFlowMainAdapter extends BaseAdapter {

    /**
     * The caller's own list reference, read directly by getCount and getView, so the owner must
     * call notifyDataSetChanged after changing it.
     */
    private List<ShareListBean> shareListBeans;
    private SmileyParser mParser;
    private int screenWidth;
    private LayoutInflater inflater;
    /**
     * Reassigned each time a row with likers is bound, so it only refers to the grid adapter
     * created most recently.
     */
    private ZanAdapter zanAdapter;
    private Context mContext;
    private Drawable drawZanP;
    private Drawable drawZanN;
    private Drawable drBgN;
    private Drawable drBgP;
    /**
     * atlist and spanlist are scratch lists shared by all getView calls; one row's content fills
     * them, and they are cleared before the method moves on.
     */
    private List<String> atlist;
    private List<String> spanlist;
    private ColorStateList color8C8C8C;
    private BaseActivity baseActivity;
    private static final String TAG = "TimeFlowMainAdapter";
    private boolean isHideGuanZhu = false;
    private Drawable drawGuanZhu;
    private Drawable drawNoGuanZhu;
    private Drawable dDefult;
    protected ImageLoader imageLoader;
    private TimeFlowItemListener flowItemListener;
    /**
     * The context must be a BaseActivity, because it is cast and then used for image display
     * options and for starting the login screen.
     */
    public TimeFlowMainAdapter(Context mContext, List<ShareListBean> shareListBeans, TimeFlowItemListener flowItemListener, ImageLoader imageLoader) {
        super();
        this.mContext = mContext;
        baseActivity = (BaseActivity)mContext;
        inflater = LayoutInflater.from(mContext);
        this.shareListBeans = shareListBeans;
        this.flowItemListener = flowItemListener;
        mParser = SmileyParser.getInstance(mContext);
        screenWidth = BaseApplication.getInstance().getScreenWidth();
        drawZanP = mContext.getResources().getDrawable(R.drawable.icon_time_flow_zan_p);
        drawZanN = mContext.getResources().getDrawable(R.drawable.icon_time_flow_zan_n);
        drBgN = mContext.getResources().getDrawable(R.drawable.bg_time_flow_anniu_n);
        drBgP = mContext.getResources().getDrawable(R.drawable.bg_time_flow_anniu_p);
        color8C8C8C = mContext.getResources().getColorStateList(R.color.color_8C8C8C);
        dDefult = mContext.getResources().getDrawable(R.drawable.ic_stub);

        // setCompoundDrawables draws a drawable only within bounds already set on it, so the like
        // icons need these bounds or they would not appear; the same Drawable instances are shared
        // by every row.
        setDrawSize(drawZanP);
        setDrawSize(drawZanN);
        setDrawSize(drBgN);
        setDrawSize(drBgP);
        this.imageLoader = imageLoader;
    }

    /**
     * Sets a flag that nothing else in this adapter resets.
     */
    public void hideGuanZhu() {
        isHideGuanZhu = true;
    }

    private void setDrawSize(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return shareListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return shareListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a post when the list changes.
        return position;
    }

    @SuppressLint("ResourceAsColor") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeFlowItem item;
        // A recycled convertView may still show an earlier post, so every field below is set again
        // on each bind.
        final ShareListBean shareListBean = shareListBeans.get(position);
        if (convertView == null) {
            item = new TimeFlowItem();
            // Inflated with a null parent, so the layout_* attributes on the XML root are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.time_flow_main_item_v4, null);
            item.ivheader = (ImageView)convertView.findViewById(R.id.iv_time_flow_header);
            item.dragtagviewContent = (DragTagLeftView)convertView.findViewById(R.id.dragtagview);
            item.content = (TextView)convertView.findViewById(R.id.tv_time_flow_content);
            item.username = (TextView)convertView.findViewById(R.id.tv_time_flow_name);
            item.address = (TextView)convertView.findViewById(R.id.tv_time_flow_address);
            item.zan = (TextView)convertView.findViewById(R.id.tv_time_flow_zan);
            item.comment = (TextView)convertView.findViewById(R.id.tv_time_flow_comment);
            item.share = (Button)convertView.findViewById(R.id.iv_time_flow_share);
            item.commentMore = (TextView)convertView.findViewById(R.id.tv_time_flow_more);
            item.btnGuanZhu = (Button)convertView.findViewById(R.id.btn_time_flow_guanzhu);
            item.mGridView = (GridView)convertView.findViewById(R.id.gv_zan);
            // An empty BitmapDrawable replaces the grid's default selector, so tapping an avatar
            // shows no highlight.
            item.mGridView.setSelector(new BitmapDrawable());
            item.llItemContainer = (LinearLayout)convertView.findViewById(R.id.ll_time_flow_item_container);
            item.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
            item.percent_tv = (TextView)convertView.findViewById(R.id.percent_tv);
            convertView.setTag(item);
        } else {
            item = (TimeFlowItem)convertView.getTag();
        }
        // 姓名
        item.username.setText(shareListBean.getShareUserBean().getUser_name());
        // 地点
        if (shareListBean.getShareLocationBean().getName().trim().equals("")) {
            item.address.setVisibility(View.GONE);
        } else {
            item.address.setVisibility(View.VISIBLE);
            // Names of 13 or more trimmed characters keep their first 13 and get ".." appended.
            // For example, a 20-character name shows as 15 characters, and a name of exactly 13
            // characters also gets the dots.
            if (shareListBean.getShareLocationBean().getName().trim().length() >= 13) {
                String address = shareListBean.getShareLocationBean().getName().trim();
                try {
                    address = address.substring(0, 13);
                    item.address.setText(address + "..");
                } catch (Exception e) {
                    e.printStackTrace();
                    item.address.setText(address);
                }
            } else {
                item.address.setText(shareListBean.getShareLocationBean().getName().trim());
            }
        }
        // 文字
        item.content.setText("");
        // equals is called on the literal, so a null content does not throw; null or empty content
        // hides the text view.
        if (!"".equals(shareListBean.getContent()) && shareListBean.getContent() != null) {
            item.content.setVisibility(View.VISIBLE);
            atlist = SystemUtil.getAT(shareListBean.getContent());
            // Each piece from getSpan that is also in the mention list is appended as a clickable
            // span from setSpan, and every other piece is appended with smiley spans; content
            // without mentions is parsed for smileys as a whole.
            if (atlist.size() > 0) {
                // 过滤所有满足@标签的字符串
                spanlist = SystemUtil.getSpan(shareListBean.getContent(), atlist);
                for (int i = 0; i < spanlist.size(); i++) {
                    // 把AT过的字符串判断出来，然后设置样式
                    if (atlist.contains(spanlist.get(i))) {
                        item.content.append(setSpan(spanlist.get(i)));
                    } else {
                        item.content.append(mParser.addSmileySpans(spanlist.get(i)));
                    }
                }
            } else {
                item.content.setText(mParser.addSmileySpans(shareListBean.getContent()));
            }
            if (spanlist != null) {
                spanlist.clear();
            }
            if (atlist != null) {
                atlist.clear();
            }
        } else {
            item.content.setVisibility(View.GONE);
        }

        // LinkMovementMethod is what lets the ClickableSpans in the content receive taps.
        item.content.setMovementMethod(LinkMovementMethod.getInstance());
        // Negative comment counts are clamped to zero on the bean itself, which keeps the
        // comment-count link below hidden for them.
        if (shareListBean.getComment_count() < 0) {
            shareListBean.setComment_count(0);
        }
        // 分享人头像
        if (shareListBean.getShareUserBean().getAvatar() != null) {
            imageLoader.displayImage(shareListBean.getShareUserBean().getAvatar(), item.ivheader, baseActivity.getRoundOptions());

        } else {
            item.ivheader.setImageResource(R.drawable.time_flow_header_bg_2);
        }
        // 图标加载
        if (shareListBean.getSharePhotosBeans() != null && shareListBean.getSharePhotosBeans().size() > 0) {
            // The photo area is forced square at the screen width, so a 1080-pixel-wide screen
            // gives a 1080 x 1080 view. New params are created only when the view has none.
            ViewGroup.LayoutParams params = item.dragtagviewContent.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(screenWidth, screenWidth);
            } else {
                params.width = screenWidth;
                params.height = screenWidth;
            }
            item.dragtagviewContent.setLayoutParams(params);
           // Only the first photo is displayed. Both progress listeners receive this row's
           // progress bar and percent text view while the image loads.
           String   mUrl=shareListBean.getSharePhotosBeans().get(0).getImg_url();
            if(mUrl!=null&&!mUrl.equals( "" ))
            imageLoader.displayImage(mUrl,item.dragtagviewContent.getImageView(), baseActivity.getTransparentOptions(), new ProgressStateListener(item.progressBar, item.percent_tv),new ImageProgressListener(item.progressBar, item.percent_tv));
        } else {
            item.dragtagviewContent.getImageView().setImageResource(R.drawable.quan_tuo_ming);
        }

        item.dragtagviewContent.setBackgroundColor(Color.WHITE);

        // 标签加载
        shareListBean.setShowTagNice(true);
        // Tags are removed and re-added on every bind, so a recycled view shows only this post's
        // tags. Because showTagNice was just reset to true, a hide toggled through
        // DragTagLeftViewClick lasts only until the row is bound again.
        if (shareListBean.getShareTagNiceBeans() != null && shareListBean.getShareTagNiceBeans().size() > 0) {
            item.dragtagviewContent.removeAllSymbolView();
            for (ShareTagNiceBean tagNiceBean : shareListBean.getShareTagNiceBeans()) {
                // Every tag view gets the same adapter-level onClickListener, which reads the
                // tag's symbol from the tapped view's tag.
                TagUtil.addTag(item.dragtagviewContent, tagNiceBean, onClickListener);
            }

        } else {
            item.dragtagviewContent.removeAllSymbolView();
        }

        // The liked state chooses between the two preloaded icon and background pairs.
        if (shareListBean.isIs_favour()) {
            item.zan.setCompoundDrawables(drawZanP, null, null, null);
            item.zan.setBackgroundDrawable(drBgP);
        } else {
            item.zan.setCompoundDrawables(drawZanN, null, null, null);
            item.zan.setBackgroundDrawable(drBgN);
        }
        // Counts above 999 show as "999+", so 1234 becomes "999+" and 57 shows as "57". A zero
        // count shows a text label chosen by whether the current user has liked the post.
        if (shareListBean.getFavour_count() > 0) {
            String count = shareListBean.getFavour_count() + "";
            if (shareListBean.getFavour_count() > 999)
                count = "999+";
            item.zan.setText(count);
        } else {
            if (shareListBean.isIs_favour())
                item.zan.setText("已赞");
            else
                item.zan.setText("赞");
        }

        // btnGuanZhu displays the post's creation time in fixed text and background colors; its
        // tap is still forwarded as clickGuanZhu below.
        item.btnGuanZhu.setText(shareListBean.getCreatetime());
        item.btnGuanZhu.setTextColor(mContext.getResources().getColor(R.color.color_CECECE));
        item.btnGuanZhu.setBackgroundColor(mContext.getResources().getColor(R.color.vifrification));

        // A count of 5 shows the link with 5 embedded in its text; zero hides it.
        if (shareListBean.getComment_count() > 0) {
            item.commentMore.setText("查看全部" + shareListBean.getComment_count() + "条评论");
            item.commentMore.setVisibility(View.VISIBLE);
        } else {
            item.commentMore.setVisibility(View.GONE);
        }
        // 赞的人的头像
        if (shareListBean.getShareFavourUserBean() != null) {
            if (shareListBean.getShareFavourUserBean().getUserAccounts() != null && shareListBean.getShareFavourUserBean().getUserAccounts().size() > 0) {
                List<UserAccount> userAccounts = shareListBean.getShareFavourUserBean().getUserAccounts();
                List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();
                HotmanModel hotmanModel;
                for (UserAccount userAccount : userAccounts) {
                    hotmanModel = new HotmanModel();
                    hotmanModel.setAvatar(userAccount.getAvatar());
                    hotmanModels.add(hotmanModel);
                }
                zanAdapter = new ZanAdapter(mContext, hotmanModels, 8);
                item.mGridView.setAdapter(zanAdapter);
                item.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 7 opens nothing. Any other position opens
                        // UserInfoForHimActivity with that liker's uId, read from the bean at tap
                        // time and passed as a string.
                        if (position != 7) {
                            Intent intent = new Intent(mContext, UserInfoForHimActivity.class);
                            intent.putExtra("user_id", shareListBean.getShareFavourUserBean().getUserAccounts().get(position).getuId() + "");
                            mContext.startActivity(intent);
                        }

                    }
                });
                item.mGridView.setVisibility(View.VISIBLE);

            } else {
                item.mGridView.setVisibility(View.GONE);
            }
        } else {
            item.mGridView.setVisibility(View.GONE);
        }

        if (shareListBean != null) {
            // A new handler is attached on every bind, so a recycled view toggles the tags of the
            // post it currently shows.
            item.dragtagviewContent.setOnClickListener(new DragTagLeftViewClick(item.dragtagviewContent, shareListBean));
        }

        // The container, the content text and the comment-count link all report clickImageContent.
        // Listeners are recreated on each bind so each one captures the current final position.
        item.llItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickImageContent(position);
                }
            }
        });
        item.content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickImageContent(position);
                }
            }
        });
        item.commentMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowItemListener != null) {
                    flowItemListener.clickImageContent(position);
                }
            }
        });
        item.comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转评论列表
                if (flowItemListener != null) {
                    flowItemListener.clickComment(position);
                }
            }
        });
        item.zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞，取消点赞
                if (flowItemListener != null) {
                    flowItemListener.clickZan(position);
                }

            }
        });
        item.share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 分享
                if (flowItemListener != null) {
                    flowItemListener.clickShare(position);
                }
            }
        });
        item.ivheader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击头像
                if (flowItemListener != null) {
                    flowItemListener.clickHeaderImage(position);
                }

            }
        });
        item.btnGuanZhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关注
                if (flowItemListener != null) {
                    flowItemListener.clickGuanZhu(position);
                }

            }
        });

        return convertView;
    }

    private SpannableString setSpan(final String str) {
        SpannableString span = new SpannableString(str);
        span.setSpan(new NoLineClickSpan() {
            @Override public void onClick(View widget) {
                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                intent.putExtra("diminutive", str.trim().replace("@", ""));
                mContext.startActivity(intent);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The row holder stored as the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    class TimeFlowItem {
        ImageView ivheader;
        DragTagLeftView dragtagviewContent;
        TextView content;
        TextView username;
        TextView address;
        TextView zan;
        TextView comment;
        TextView commentMore;
        Button share;
        Button btnGuanZhu;
        GridView mGridView;
        LinearLayout llItemContainer;
        ProgressBar progressBar;
        TextView percent_tv;
    }

    /**
     * Shared by all tag views. A user who is not logged in is sent to CommonLoginActivity;
     * otherwise the tag's label text and symbol open a filtered feed.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // 标签点击跳转
            if (!SystemUtil.isUserLogin()&&!SystemUtil.isUserLogin()) {
                Intent intent_commonLogin = new Intent(baseActivity, CommonLoginActivity.class);
                baseActivity.startActivity(intent_commonLogin);
            } else {

                final TextView tv_imagetext_title = (TextView)view.findViewById(R.id.tv_tag_name);
                String label = tv_imagetext_title.getText().toString();
                // The tapped view's tag must be a TMPostLabelSymbol. bid takes the last non-zero
                // value of nameId, addressId and brandId, so nameId 3, addressId 0 and brandId 9
                // give 9, and all zeros give 0.
                TMPostLabelSymbol labelSymbol = (TMPostLabelSymbol)view.getTag();
                int bid = 0;
                if (labelSymbol.nameId != 0)
                    bid = labelSymbol.nameId;
                if (labelSymbol.addressId != 0)
                    bid = labelSymbol.addressId;
                if (labelSymbol.brandId != 0)
                    bid = labelSymbol.brandId;

                // Passes flag 5 and channel 0 as fixed values, and sends the symbol's flag as
                // tagType.
                myStartActivity(5, 0, label, labelSymbol.flag, bid);

            }

        }

    };

    /**
     * onClick reads the bean, so getView uses the two-argument constructor, which sets both the
     * view and the bean.
     */
    class DragTagLeftViewClick implements OnClickListener {
        DragTagLeftView dragTagLeftView;
        ShareListBean shareListBean;

        public DragTagLeftViewClick(DragTagLeftView view) {
            this.dragTagLeftView = view;
        }

        public DragTagLeftViewClick(DragTagLeftView dragtagviewContent, ShareListBean shareListBean) {
            dragTagLeftView = dragtagviewContent;
            this.shareListBean = shareListBean;
        }

        @Override
        public void onClick(View v) {
            // 切换标签的隐藏/显示
            if (shareListBean.getShareTagNiceBeans() != null && shareListBean.getShareTagNiceBeans().size() > 0) {
                int viewId;
                if (shareListBean.isShowTagNice()) {
                    for (ShareTagNiceBean tagNiceBean : shareListBean.getShareTagNiceBeans()) {
                        viewId = tagNiceBean.getId();
                        dragTagLeftView.hideLabels(viewId);
                    }
                    Log.i(TAG, "隐藏");
                    shareListBean.setShowTagNice(false);
                } else {
                    for (ShareTagNiceBean tagNiceBean : shareListBean.getShareTagNiceBeans()) {
                        viewId = tagNiceBean.getId();
                        dragTagLeftView.showLabels(viewId);
                    }
                    shareListBean.setShowTagNice(true);
                    Log.i(TAG, "显示");
                }
            }

        }
    }


    /**
     * Opens TimeFlowMainActivity with the label used as both the filter label and the title, and
     * with isDetailComing set to true.
     */
    private void myStartActivity(int flag, int channel_id, String
        label, int tagType, int bid) {
        Intent intent = new Intent(mContext, TimeFlowMainActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("label", label);
        intent.putExtra("isDetailComing", true);
        intent.putExtra("titleName", label);
        intent.putExtra("tagType", tagType);
        intent.putExtra("bid", bid);
        mContext.startActivity(intent);

    }
    /**
     * Implemented by the owning screen; each callback receives the adapter position of the tapped
     * row. getView wires clickImageContent, clickHeaderImage, clickZan, clickComment, clickShare
     * and clickGuanZhu.
     */
    public interface TimeFlowItemListener {
         void clickImageContent(int position);

         void clickHeaderImage(int position);

         void clickZan(int position);

         void clickComment(int position);

         void clickMoreComment(int position);

         void clickShare(int position);

         void clickGuanZhu(int postion);

    }
}
