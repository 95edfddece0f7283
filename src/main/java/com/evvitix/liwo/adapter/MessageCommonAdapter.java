/*
 * Backs a list of messages about shared posts, each a comment or a like, where every row shows the
 * sender's avatar, name and time, the message title with @-mention spans and smileys, and a
 * preview of the post's image and text. Rows are reused through an Items holder kept in the view
 * tag, so every bind has to reset whatever visibility or text it changes. The tag string passed to
 * the constructor chooses which badge a row shows. Taps on the preview block or the review icon
 * pass the row position to the MessageCommentListener. The Context must be a BaseActivity, since
 * the image loader and display options are taken from it.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.ShareMessage;
import com.evvitix.liwo.util.NoLineClickSpan;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 消息列表的adapter
 */
public class MessageCommonAdapter extends BaseAdapter
{

	protected static final String TAG = "MessageCommonAdapter";
	private Context mContext;
	private List<ShareMessage> shareMessages = new ArrayList<ShareMessage>();
	/**
	 * Compared against exactly "评论" or "赞" in getView; with any other value the like badge stays
	 * hidden and tv_review visibility is left untouched.
	 */
	private String tag;			//区分点赞或者评论
	private LayoutInflater mInflater;
	private MessageCommentListener mcl;
	private SmileyParser mParser;
	private ImageLoader imageLoader;
	/**
	 * Scratch lists shared across getView calls: they are filled while one row's title is built
	 * and cleared once it is done.
	 */
	private List<String> atlist ;				//@到的人员
	private List<String> spanlist;

	
	/**
	 * The cast to BaseActivity throws ClassCastException for any other Context. The list is stored
	 * by reference, so changes the caller makes show up after notifyDataSetChanged.
	 */
	public MessageCommonAdapter(Context mContext,
			List<ShareMessage> sharelist,String tag,MessageCommentListener mcl)
	{
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.shareMessages = sharelist;
		this.tag = tag;			
		this.mParser = SmileyParser.getInstance(this.mContext);
		this.mcl = mcl;
		imageLoader = ((BaseActivity)mContext).getImageLoader();
	}

	/**
	 * 获取消息的条数
	 * 
	 * @return
	 */
	@Override
	public int getCount()
	{
		return shareMessages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return shareMessages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids are not stable when items are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Items item;
		ShareMessage Share= shareMessages.get(position);
		// A new row is inflated only when no recycled view is offered; its looked-up children are
		// cached in Items so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discuss_item, null);
			item= new Items();
			

			item.tv_discuss_content = (TextView) convertView
					.findViewById(R.id.tv_discuss_content);
			item.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			item.tv_discuss_time = (TextView) convertView
					.findViewById(R.id.tv_discuss_time);
			//图片上面显示的说说
			item.tv_timeflow_content = (TextView) convertView
					.findViewById(R.id.tv_timeflow_content);
			//分享的图片
			item.image_discuss = (ImageView) convertView
					.findViewById(R.id.image_discuss);
			//头像
			item.image_avatar = (ImageView) convertView.findViewById(R.id.image_avatar);
			//分享图片的布局
			item.rl_share = (RelativeLayout)convertView.findViewById(R.id.rl_share);
			//评论
			item.tv_review = (ImageView)convertView.findViewById(R.id.tv_review);
			/**
			 * 添加在评论和赞上面的赞图标
			 */
			item.ivZan = (ImageView)convertView.findViewById(R.id.iv_discuss_zan);
			convertView.setTag(item);
		}else
		{
			item=(Items)convertView.getTag();
		}
		/**
		 * 根据是评论还是赞显示，评论的图标，和赞的图标
		 * 赞的时候，在图片的上面显示一个赞的小图标
		 */
		item.ivZan.setVisibility(View.GONE);
		if("评论".equals(tag))
		{
			item.tv_review.setVisibility(View.VISIBLE);
		}else if("赞".equals(tag))
		{
			item.ivZan.setVisibility(View.VISIBLE);
		}
		/**
		 * 判断发布的信息中有没有图片和说说，有的话就显示出来
		 * 没有的话就不显示
		 */
		if(Share.getContent() == null && Share.getImg_url() == null)
		{
			item.rl_share.setVisibility(View.GONE);
		}else {
			item.rl_share.setVisibility(View.VISIBLE);
		}

		// Null and empty URLs both fall back to the placeholder background instead of starting a
		// load.
		if(Share.getImg_url()!=null && !"".equals(Share.getImg_url()))
		{
			imageLoader.displayImage(Share.getImg_url(), item.image_discuss, ((BaseActivity)mContext).getOptions());
		}else {
			item.image_discuss.setBackgroundResource(R.drawable.time_flow_header_bg_2);
		}
		//显示动态的内容
		if(Share.getContent()!=null)
		{
			item.tv_timeflow_content.setText(mParser.addSmileySpans(Share.getContent()));
		}
		//显示头像
		if(Share.getAvatar()!=null && !Share.getAvatar().equals(""))
		{
			imageLoader.displayImage(Share.getAvatar(), item.image_avatar, ((BaseActivity)mContext).getRoundOptions());
		}else {
			// Cancels any load still pending for this reused view, so an earlier row's avatar
			// cannot arrive after the placeholder is set.
			imageLoader.cancelDisplayTask(item.image_avatar);
			item.image_avatar.setImageDrawable(null);
			item.image_avatar.setBackgroundResource(R.drawable.time_flow_header_bg_2);
		}
		
		item.tv_discuss_time.setText(Share.getCreatetime());
		item.tv_username.setText(Share.getUser_name());
		// 往TextView里动态添加表情
		String str = Share.getTitle();
		if(str!=null&&!"".equals(str)){
			item.tv_discuss_content.setVisibility(View.VISIBLE);
			atlist = SystemUtil.getAT(str);
			// Cleared because the mention branch builds the text by appending, and a recycled row
			// would otherwise keep the earlier message.
			item.tv_discuss_content.setText("");
			if (atlist.size() > 0) {
				spanlist = SystemUtil.getSpan(str, atlist);
				for (int i = 0; i < spanlist.size(); i++) {
					// Pieces from getSpan are appended in list order. A piece equal to an entry
					// from getAT becomes a click span, and every other piece gets smiley parsing.
					if (atlist.contains(spanlist.get(i))) {
						SpannableString span = setSpan(spanlist.get(i));
						item.tv_discuss_content.append(span);
					} else {
						CharSequence cs = mParser
								.addSmileySpans(spanlist.get(i));
						item.tv_discuss_content.append(cs);
					}
				}
			} else {
				CharSequence cs = mParser.addSmileySpans(str);
				item.tv_discuss_content.setText(cs);
			}
			// spanlist is only assigned when a mention was found, so it can still be null here.
			if (spanlist != null)
				spanlist.clear();
			if (atlist != null)
				atlist.clear();
		}else {
			item.tv_discuss_content.setVisibility(View.GONE);
		}
		// LinkMovementMethod is what routes taps to the ClickableSpan pieces; without it the
		// mention spans would not react.
		item.tv_discuss_content.setMovementMethod(LinkMovementMethod.getInstance());		//给TextView设置点击事件
		/**
		 * 发布说说或图片，点击跳转到消息详情页面的
		 */
		item.rl_share.setOnClickListener(new View.OnClickListener() {
			
			// Each bind attaches a new listener that captures the final position, replacing the
			// one from the view's earlier row.
			@Override
			public void onClick(View v) {
				if(mcl!=null)
				{
					mcl.clickTimeFlow(position);
				}
			}
		});
		
		/**
		 * 跳转到评论的页面
		 */
		item.tv_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mcl!=null)
				{
					mcl.clickReview(position);
				}
			}
		});
		
		return convertView;
	}
	
	class Items {

		TextView tv_discuss_content;			//动态的内容
		TextView tv_username;					//用户名
		TextView tv_discuss_time;				//时间
		TextView tv_timeflow_content;			//图片上面显示的内容
		ImageView image_discuss;				//动态的图片
		ImageView image_avatar;			//用户头像
		ImageView image_review;				//显示图片上面的评论小图标
		RelativeLayout rl_share;				//分享图片的布局
		ImageView tv_review;					//评论消息的图标
		ImageView ivZan;				//添加在评论和赞消息上面的小图标
	}

	/**
	 * Covers the whole string with one span. The exclusive-exclusive flags keep text appended
	 * after it in the TextView from taking on the span.
	 */
	private SpannableString setSpan(String str)
	{
		SpannableString span = new SpannableString(str);
		NoLineClickSpan nlspan = new NoLineClickSpan()
		{
			public void onClick(View widget)
			{
				return;
			}
		};
		span.setSpan(nlspan, 0, span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	
	/**
	 * Positions passed to these callbacks index into the list given to the constructor.
	 */
	public interface MessageCommentListener
	{
		//点击用户名到个人主页
		public void clickUserInfo(ShareMessage messageinfo );
		//点击动态区域，到详细内容的界面
		public void clickTimeFlow(int position);
		//点击评论图标跳转到评论列表
		public void clickReview(int position);
	}
	
	
	
}
