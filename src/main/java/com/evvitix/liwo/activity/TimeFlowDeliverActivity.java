/*
 * Lets a logged-in user write a comment on a gift-circle post or reply to an existing comment,
 * with a character counter and a paged emoji panel. onCreate reads the post id, mode and reply
 * target from the intent extras and closes the screen at once if no post id arrived. It then
 * builds the title bar, the input views and the emoji pages, in that order. Tapping an emoji goes
 * through insertSmiley, which puts its text code at the cursor. Tapping send runs deliver, which
 * checks login and content, adds the reply prefix and starts one DeliverTask at a time. On success
 * the task broadcasts the deliver action, returns the server message and score as the activity
 * result, and finishes.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.CommonAwesomePagerAdapter;
import com.evvitix.liwo.biaoqing.BiaoQingData;
import com.evvitix.liwo.biaoqing.EmotionAdapter;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 写评论（status 13）、回复评论（status 12）
 * 
 * 发出后发送广播ConstData.CITY_DELIVER_ACTION（isTrue为true），并把ErrMessage、Score
 * 返回给等待请求12的界面。
 */
public class TimeFlowDeliverActivity extends BaseActivity {

	private static final String TAG = "TimeFlowDeliverActivity";

	/** 回复评论 */
	public static final int STATUS_REPLY = 12;
	/** 评论礼物圈 */
	public static final int STATUS_COMMENT = 13;

	/** 最多字数 */
	private static final int MAX_NUM = 140;
	/** 每页表情数 */
	private static final int EMOTION_PAGE_SIZE = 21;
	/** 表情列数 */
	private static final int EMOTION_COLUMNS = 7;

	private Context mContext;
	private EditText etDeliverContent;
	private TextView tvNum;
	private ImageButton ibExpression;
	private LinearLayout llFaceContainer;
	private ViewPager vPager;

	/**
	 * Defaults to comment mode when there is no bundle or no "status" key; any value other than
	 * STATUS_REPLY is treated as a comment by the title, the hint and the comment_id reset.
	 */
	private int status = STATUS_COMMENT;
	/** 礼物圈id */
	private int share_id;
	/** 回复的评论id，评论时为0 */
	private int comment_id;
	/**
	 * May be null, in which case the hint falls back to the generic text and deliver adds no reply
	 * prefix.
	 */
	private String replyUserName;

	/**
	 * Indexed in the same order as the emoji grid cells; insertSmiley bounds the index against
	 * this array as well as BiaoQingData.
	 */
	private String[] smileyTexts;
	private SmileyParser mParser;
	/**
	 * Kept so that a second send tap while a request is running is ignored, and so that onDestroy
	 * can cancel it.
	 */
	private DeliverTask deliverTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_flow_deliver);
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			status = bundle.getInt("status", STATUS_COMMENT);
			share_id = bundle.getInt("id");
			// Without the key, comment_id keeps its field default of 0.
			if (bundle.containsKey("comment_id")) {
				comment_id = bundle.getInt("comment_id");
			}
			replyUserName = bundle.getString("replyUserName");
		}
		// 没有礼物圈id无法评论
		if (share_id == 0) {
			SystemUtil.showToast(mContext, "这条礼物圈不存在");
			finish();
			return;
		}
		// Forces comment_id to 0 outside reply mode, so addComment receives a comment id only for
		// replies.
		if (status != STATUS_REPLY) {
			comment_id = 0;
		}

		mParser = SmileyParser.getInstance(mContext);
		smileyTexts = getResources().getStringArray(R.array.default_smiley_texts);

		// findView must run before initEmotion, which hides llFaceContainer and sets the adapter
		// on vPager.
		loadTitleBar();
		findView();
		initEmotion();
	}

	private void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		if (status == STATUS_REPLY) {
			titleBar.setTitleText("回复");
		} else {
			titleBar.setTitleText("评论");
		}
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				SystemUtil.hideIme(TimeFlowDeliverActivity.this);
				finish();
			}
		});
		titleBar.setImageButtonText("发送");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deliver();
			}
		});
	}

	private void findView() {
		etDeliverContent = (EditText) findViewById(R.id.etDeliverContent);
		tvNum = (TextView) findViewById(R.id.tv_num);
		ibExpression = (ImageButton) findViewById(R.id.ibExpression);
		llFaceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		vPager = (ViewPager) findViewById(R.id.vPager);

		if (status == STATUS_REPLY && replyUserName != null) {
			etDeliverContent.setHint("回复" + replyUserName + ":");
		} else {
			etDeliverContent.setHint("说点什么吧...");
		}
		// Caps typed and pasted text at MAX_NUM characters; the reply prefix added in deliver is
		// not counted against this limit.
		etDeliverContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NUM) });
		// The counter shows characters left: with 12 characters typed, afterTextChanged shows 140
		// - 12 = 128. An emoji counts as the length of its text code.
		tvNum.setText(String.valueOf(MAX_NUM));
		etDeliverContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 还能输入的字数
				tvNum.setText(String.valueOf(MAX_NUM - s.length()));
			}
		});
		// Tapping the input hides the emoji panel, so the panel and the keyboard are not both on
		// screen.
		etDeliverContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llFaceContainer.setVisibility(View.GONE);
			}
		});

		ibExpression.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 表情面板和键盘切换
				if (llFaceContainer.getVisibility() == View.VISIBLE) {
					llFaceContainer.setVisibility(View.GONE);
				} else {
					// The keyboard is hidden before the panel is shown, so the two swap places.
					SystemUtil.hideIme(TimeFlowDeliverActivity.this);
					llFaceContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 表情分页，每页一个GridView
	 */
	private void initEmotion() {
		llFaceContainer.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		List<View> views = new ArrayList<View>();
		// Ceiling division: 50 emojis at 21 per page gives (50 + 20) / 21 = 3 pages, with 8 filled
		// cells on the last one; no emojis gives no pages.
		int pageCount = (BiaoQingData.size() + EMOTION_PAGE_SIZE - 1) / EMOTION_PAGE_SIZE;
		for (int i = 0; i < pageCount; i++) {
			View view = inflater.inflate(R.layout.common_emotion, null);
			GridView gvEmotions = (GridView) view.findViewById(R.id.gvEmotions);
			gvEmotions.setNumColumns(EMOTION_COLUMNS);
			// Each page's adapter is given the page size and its own page index.
			gvEmotions.setAdapter(new EmotionAdapter(mContext, EMOTION_PAGE_SIZE, i));
			final int pageIndex = i;
			gvEmotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Turns a cell into a global emoji index: page 2, cell 5 gives 2 * 21 + 5 =
					// 47.
					insertSmiley(pageIndex * EMOTION_PAGE_SIZE + position);
				}
			});
			views.add(view);
		}
		vPager.setAdapter(new CommonAwesomePagerAdapter(views));
	}

	/**
	 * 在光标处插入表情的文字代码，显示成表情
	 */
	private void insertSmiley(int index) {
		// 最后一页空着的格子
		if (index >= BiaoQingData.size() || index >= smileyTexts.length) {
			return;
		}
		String text = smileyTexts[index];
		// Rejects the whole code when adding it would pass MAX_NUM, so the length limit never cuts
		// an emoji code short.
		if (etDeliverContent.getText().length() + text.length() > MAX_NUM) {
			return;
		}
		int start = etDeliverContent.getSelectionStart();
		// getSelectionStart returns -1 when the field has no cursor; the emoji is then appended at
		// the end.
		if (start < 0) {
			start = etDeliverContent.getText().length();
		}
		etDeliverContent.getText().insert(start, mParser.addSmileySpans(text));
	}

	private void deliver() {
		// The login check comes first, so a logged-out user gets no content prompt.
		if (!SystemUtil.isUserLogin()) {
			SystemUtil.showToast(mContext, "请登录");
			return;
		}
		String content = etDeliverContent.getText().toString();
		// Whitespace-only input trims to "" and is rejected, but accepted content is sent
		// untrimmed.
		if (content.trim().equals("")) {
			SystemUtil.showToast(mContext, "请输入内容");
			return;
		}
		// 回复写成“回复@名字:内容”，评论列表里@名字可以点
		if (status == STATUS_REPLY && replyUserName != null && !replyUserName.equals("")) {
			// Replying to a user called name with the text ok sends "回复@name:ok".
			content = "回复@" + replyUserName + ":" + content;
		}
		// A task that is still pending or running blocks a new send; once it has finished, a new
		// task may start.
		if (deliverTask != null && deliverTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		SystemUtil.hideIme(this);
		deliverTask = new DeliverTask(content);
		deliverTask.execute();
	}

	/**
	 * Sends the captured text through TimeFlowService.addComment off the main thread, then reports
	 * the outcome on the main thread.
	 */
	class DeliverTask extends AsyncTask<Void, Void, ErrorInfo> {
		private String content;

		public DeliverTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			// mDialog comes from BaseActivity and may be null, so each use is checked.
			if (mDialog != null) {
				mDialog.show();
			}
		}

		@Override
		protected ErrorInfo doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// A null return means the request failed, and onPostExecute treats it as a network
			// error.
			return TimeFlowService.addComment(share_id, comment_id, content);
		}

		@Override
		protected void onPostExecute(ErrorInfo result) {
			// The dialog is dismissed before any early return, so it never stays up after the
			// request ends.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (isCancelled()) {
				return;
			}
			if (result == null) {
				// The screen stays open on failure, so the user can send again without retyping.
				SystemUtil.showToast(mContext, "发送失败，请检查网络");
				return;
			}
			if (!result.isTrue()) {
				SystemUtil.showToast(mContext, result.getErrMessage());
				return;
			}
			SystemUtil.log(TAG, "评论成功 share_id=" + share_id + " comment_id=" + comment_id);
			// A successful result can still carry a message; it is shown only when non-empty.
			if (result.getErrMessage() != null && !result.getErrMessage().equals("")) {
				SystemUtil.showToast(mContext, result.getErrMessage());
			}

			// 通知礼物圈列表和详情刷新
			Intent broadcast = new Intent(ConstData.CITY_DELIVER_ACTION);
			broadcast.putExtra("isTrue", true);
			// TimeFlowDetailsNewActivity listens for this action and reloads the post when it
			// arrives.
			sendBroadcast(broadcast);

			// 请求12的界面读ErrMessage和Score
			Intent data = new Intent();
			data.putExtra("ErrMessage", result.getErrMessage());
			data.putExtra("Score", result.getScore());
			// Returns the result code ConstData.SEND_COMMENT with the message and score to a
			// caller that started this screen for a result.
			setResult(ConstData.SEND_COMMENT, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (deliverTask != null) {
			// cancel(true) interrupts the request if it is running; the field is then cleared.
			deliverTask.cancel(true);
			deliverTask = null;
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
