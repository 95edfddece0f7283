/*
 * Binds comment entries to rows built from time_flow_details_comment_item: author name, time, a
 * round avatar, a reply label and the comment text. The text is rebuilt on every bind. Colons
 * become spaces, then SystemUtil splits the text into mention pieces and plain pieces. Mention
 * pieces are appended as clickable spans, and the other pieces go through SmileyParser. Tapping
 * the avatar reports the row index to the TimeFlowDetailsListener. Calling hideHuifu hides the
 * reply label on rows bound after the call.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.ShareCommentBean;
import com.evvitix.liwo.util.NoLineClickSpan;
import com.evvitix.liwo.util.SystemUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeFlowDetailsAdapter extends BaseAdapter {

	private List<ShareCommentBean> shareCommentBeans;
	private Context mContext;
	private LayoutInflater inflater;
	private SmileyParser mParser;
	private TimeFlowDetailsListener tfl;
	/**
	 * Starts true in the constructor. Only hideHuifu sets it to false, and nothing sets it back.
	 */
	private boolean isShowHuifu;
	/**
	 * Shared scratch lists, overwritten on each bind and cleared afterward, so they are only valid
	 * within one getView call.
	 */
	private List<String> atlist;
	private List<String> spanlist;
	private ImageLoader imageLoader;
	
	public TimeFlowDetailsAdapter(Context mContext,List<ShareCommentBean> shareCommentBeans,TimeFlowDetailsListener tfl) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	    this.shareCommentBeans = shareCommentBeans;
	    mParser = SmileyParser.getInstance(mContext);
	    this.tfl = tfl;
	    isShowHuifu = true;
	    imageLoader = ((BaseActivity)mContext).getImageLoader();
	}
	
	/**
	 * Rows already on screen keep their reply label until they are bound again.
	 */
	public void hideHuifu() {
		isShowHuifu = false;
	}

	@Override
	public int getCount() {
		return shareCommentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shareCommentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareCommentBean bean = shareCommentBeans.get(position);
		TimeFlowCommentItem item;
		if(convertView == null) {
			item = new TimeFlowCommentItem();
			convertView = inflater.inflate(R.layout.time_flow_details_comment_item, null);
			item.headImg = (ImageView)convertView.findViewById(R.id.iv_time_flow_headimg);
			item.userName = (TextView)convertView.findViewById(R.id.txt_time_flow_comment_item_username);
			item.content = (TextView)convertView.findViewById(R.id.txt_time_flow_comment_item_content);
			item.createTime = (TextView)convertView.findViewById(R.id.txt_time_flow_comment_item_createTime);
			item.huifu = (TextView)convertView.findViewById(R.id.txt_time_flow_comment_item_huifu);
			convertView.setTag(item);
		} else {
			item = (TimeFlowCommentItem) convertView.getTag();
		}
		
		if(isShowHuifu) {
			item.huifu.setVisibility(View.VISIBLE);
		} else {
			item.huifu.setVisibility(View.GONE);
		}
		item.userName.setText(bean.getShareUserBean().getUser_name());
		String content = bean.getContent();
		// The text is cleared first because the mention branch builds it with append. Without
		// this, a recycled row would keep the previous comment's text.
		item.content.setText("");
		// The equals check is written as "".equals(content), so a null content does not throw
		// before the null test.
		if(!"".equals(content) && content != null){
			if(content.contains(":")){
				// For example, "hi:there" becomes "hi there" before it is split or parsed.
				content = content.replace(":", " ");
			}
			atlist = SystemUtil.getAT(content);
			if(atlist.size()>0){
				spanlist = SystemUtil.getSpan(content, atlist);
				for(int i = 0;i<spanlist.size();i++){
					// A piece counts as a mention only if it equals an entry in atlist exactly.
					// Every other piece gets smiley spans.
					if(atlist.contains(spanlist.get(i))){
						item.content.append(setSpan(spanlist.get(i)));
					}else{
						item.content.append(mParser.addSmileySpans(spanlist.get(i)));
					}
				}
			}else{
				item.content.setText(mParser.addSmileySpans(content));
			}
			
			// Clearing empties the lists in place for the next bind. The null checks cover
			// spanlist before any row with mentions has been bound.
			if(spanlist != null){
				spanlist.clear();
			}
			if(atlist != null){
				atlist.clear();
			}
		}
		// LinkMovementMethod is needed for the ClickableSpan pieces to receive taps at all.
		item.content.setMovementMethod(LinkMovementMethod.getInstance());
		item.createTime.setText(bean.getComment_time());
		// The avatar uses the activity's round display options, unlike the plain options used
		// elsewhere.
		imageLoader.displayImage(bean.getShareUserBean().getAvatar(),item.headImg,((BaseActivity)mContext).getRoundOptions());
		
		item.headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tfl != null) {
					tfl.clickUserInfo(position);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Applies the span cs to every non-empty match of pattern. The range is taken with indexOf, so
	 * each match spans the first occurrence of its text. For example, "ab ab" matched by "ab"
	 * gives 0–2 twice. Because a single span object is set again each time, it ends on the last
	 * range set.
	 */
	private void setKeyworkClickable(TextView textView,SpannableString ss,Pattern pattern,ClickableSpan cs) {
		Matcher matcher = pattern.matcher(ss.toString());
		while(matcher.find()){
			String key = matcher.group();
			if("".equals(key)) {
				continue;
			}
			int start = ss.toString().indexOf(key);
			int end = start + key.length();
			setClickTextView(textView,ss,start,end,cs);
		}
	}
	
	/**
	 * Sets the span, then re-assigns the text and movement method so the TextView shows the new
	 * span and passes taps to it.
	 */
	private void setClickTextView(TextView textView,SpannableString ss, final int start, int end,ClickableSpan cs) {
		ss.setSpan(cs,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Wraps the whole piece, from 0 to its length, in a NoLineClickSpan whose onClick does
	 * nothing.
	 */
	private SpannableString setSpan(String str){
		SpannableString spstring = new SpannableString(str);
		ClickableSpan clickableSpan = new NoLineClickSpan() {

			@Override
			public void onClick(View widget) {

			}

		};
		spstring.setSpan(clickableSpan,0,
				spstring.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spstring;
		
	}
	
	class TimeFlowCommentItem {
		ImageView headImg;
		TextView userName;
		TextView huifu;
		TextView content;
		TextView createTime;
	}
	
	public interface TimeFlowDetailsListener{
		void clickUserInfo(int i);
	}
}
