/*
 * Shows one gift card passed in under liwuka, with its counts and its list of related user
 * records, and lets the user give the card away or open the lottery. onCreate reads the card from
 * the intent and initCardView draws it; LoadLiWuUserCard fetches the records for the card id, and
 * init either fills the list or shows a hint image. LoadLiWuCard runs on every resume. It
 * refetches the user's cards, copies fresh counts into the held bean and redraws; if the give
 * count changed, it sets ConstData.isLiWuCardSendOK for the list screen. A SharedPreferences
 * counter shows the giving hint only on the first visit.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LiWuCardDetailAdapter;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.model.LiWuCardUserListBean;
import com.evvitix.liwo.service.LiWuCardService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class LiWuCardDetailActivity extends BaseActivity implements View.OnClickListener
{
	private ProgressBar progressBar;
	private ListView  mListView;
	/**
	 * Stays null until the first record load finishes; onDestroy releases it.
	 */
	private List<LiWuCardUserListBean> liWuCardUserListBeans;
	private LiWuCardDetailAdapter adapter;
	private Button btnSongFriend,btnChouJiang;//送人， 抽奖
	private ImageView  tv_hint;
	private LoadLiWuCard loadLiWuCard;
	private LoadLiWuUserCard loadLiWuUserCard;
	/**
	 * The card received from the list screen. It stays null if the intent lacks it, and later
	 * LoadLiWuCard results update its counts in place.
	 */
	private LiWuCardBean liWuCardBean;
	private TextView tvLastTime,tvCurrentNumber,tvTotalNumber,tvChaNum;
	private int myUserId;
	private ImageView imageView;
	private ImageView iv_song_hint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_card_detail);
		// The card is read before findView, because initCardView, called from findView, draws from
		// it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("liwuka"))
			{
				liWuCardBean = (LiWuCardBean) bundle.get("liwuka");
			}
		}
		if (BaseApplication.getInstance().getUserAccount() != null)
			myUserId = BaseApplication.getInstance().getUserAccount().getuId();
		
		findView();
		loadTitleBar();
		
		// Records load once here; onRestart loads them again when the user comes back to this
		// screen.
		loadLiWuUserCard = new LoadLiWuUserCard();
		loadLiWuUserCard.execute();
		if (null != mDialog)
		{
			mDialog.show();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate, so counts changed on a
		// screen opened from here, such as giving, appear on return.
		loadLiWuCard = new LoadLiWuCard();
		loadLiWuCard.execute();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// onRestart is always followed by onResume, so a return reloads both the records and the
		// card counts.
		loadLiWuUserCard = new LoadLiWuUserCard();
		loadLiWuUserCard.execute();
	}
	
	
	private void init()
	{
		// A null or empty list shows a hint image whose picture depends on the card flag; in
		// either case the loading dialog is hidden.
		if (liWuCardUserListBeans != null && liWuCardUserListBeans.size() > 0)
		{
			adapter = new LiWuCardDetailAdapter(this, liWuCardUserListBeans);
			mListView.setAdapter(adapter);
		}
		else
		{
			// 没有记录时显示提示图片
			if (liWuCardBean.getFlag().equals("0"))
			{
				tv_hint.setImageResource(R.drawable.no_liwucard);
			}
			else
			{
				tv_hint.setImageResource(R.drawable.no_liwucard_guoqi);
			}
			tv_hint.setVisibility(View.VISIBLE);
		}
		
		if (null != mDialog && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		
	}
	
	private void findView()
	{
		btnSongFriend = (Button) findViewById(R.id.btn_song_friend);
		btnChouJiang = (Button) findViewById(R.id.btn_chou);
		
		btnSongFriend.setOnClickListener(this);
		btnChouJiang.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listview);
		tv_hint = (ImageView) findViewById(R.id.tv_hint);
		imageView = (ImageView) findViewById(R.id.imageview);
		tvLastTime = ((TextView) findViewById(R.id.textView6));
		tvCurrentNumber = ((TextView) findViewById(R.id.textView3));
		tvTotalNumber = ((TextView) findViewById(R.id.tv_number3));
		progressBar = (ProgressBar) findViewById(R.id.progress);
		tvChaNum = ((TextView) findViewById(R.id.textView7));
		
		// Shows the hint only when the stored count is 0, then increments it: the first visit
		// stores 1, and later visits skip the hint.
		int count = getYinDaoCount();
		if(count == 0)
		{
			iv_song_hint = (ImageView) findViewById(R.id.iv_song_hint);
			iv_song_hint.setOnClickListener(this);
			iv_song_hint.setVisibility(View.VISIBLE);
		}
		count++;
		setYinDaoCount(count);
		
		initCardView();
	}
	
	private void initCardView()
	{
		// With no card in the intent, nothing is drawn.
		if (liWuCardBean != null)
		{
			getImageLoader().displayImage(liWuCardBean.getImgUrl(), imageView,getOptions());
			tvLastTime.setText(" " + liWuCardBean.getEndDate());
			tvCurrentNumber.setText("" + liWuCardBean.getCardNum());
			tvTotalNumber.setText("" + liWuCardBean.getGiftCardNum());
			progressBar.setMax(liWuCardBean.getGiftCardNum());
			progressBar.setProgress(liWuCardBean.getCardNum());
			
			// A total of 5 with a count of 5 shows the draw prompt; a total of 5 with a count of 2
			// says 3 more are needed.
			if (liWuCardBean.getGiftCardNum() <= liWuCardBean.getCardNum())
			{
				tvChaNum.setText("去抽礼物吧！");
			}
			else
			{
				tvChaNum.setText("（还差" + (liWuCardBean.getGiftCardNum() - liWuCardBean.getCardNum()) + "张就可以抽礼物了！）");
			}
			// Flag "1" greys out and disables both buttons; the click handler below repeats the
			// flag test.
			if (liWuCardBean.getFlag().equals("1"))
			{
				btnSongFriend.setBackgroundResource(R.drawable.bg_btn3);
				btnChouJiang.setBackgroundResource(R.drawable.bg_btn3);
				btnSongFriend.setEnabled(false);
				btnChouJiang.setEnabled(false);
			}
			SystemUtil.log("123", "刷新 initCardView");
		}
		
	}
	
	protected void loadTitleBar()
	{
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("礼物卡详情");
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_song_friend:
			{
				// Giving is refused when the flag is "1" or the card's give count is 0; otherwise
				// the giving screen opens with type 2 and the card.
				if (liWuCardBean.getFlag().equals("1"))
				{
					SystemUtil.showToast(getApplicationContext(), "该活动已过期");
					return;
				}
				else if (liWuCardBean.getGiveCardNum() == 0)
				{ // 判断可以赠送礼物卡张数
					SystemUtil.showToast(getApplicationContext(), "没有可以赠送的礼物卡");
					return;
				}
				Intent intent = new Intent(this, LiWuSendWho2Activity.class);
				// REORDER_TO_FRONT brings an existing instance of the giving screen forward
				// instead of stacking another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("type", 2);
				intent.putExtra("liwuka", liWuCardBean);
				startActivity(intent);
			}
			
			break;
			
			case R.id.btn_chou:
			{
				if (liWuCardBean.getFlag().equals("1"))
				{
					SystemUtil.showToast(getApplicationContext(), "该活动已过期");
					return;
				}
				// The same lottery address and extras as the list screen's title button, built for
				// this card.
				String url = "http://app.giftcard.example/Lottery/Index?card_id=" + liWuCardBean.getCardId() + "&share=1";
				Intent intent = new Intent(this, SettingChouJiangActivity.class);
				intent.putExtra("isShowBack", true);
				intent.putExtra("card_id", liWuCardBean.getCardId());
				intent.putExtra("url", url);
				startActivity(intent);
			}
			
			break;
			
			case R.id.iv_song_hint:
				if(iv_song_hint != null)
				{
					iv_song_hint.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Both tasks are cancelled so that neither onPostExecute runs against the references
		// nulled below.
		if (loadLiWuUserCard != null)
			loadLiWuUserCard.cancel(true);
		
		if (loadLiWuCard != null)
			loadLiWuCard.cancel(true);
		
		if (liWuCardUserListBeans != null && liWuCardUserListBeans.size() > 0)
		{
			for (LiWuCardUserListBean bean : liWuCardUserListBeans)
			{
				bean = null;
			}
			liWuCardUserListBeans.clear();
			liWuCardUserListBeans = null;
		}
		
		iv_song_hint = null;
		btnSongFriend = null;
		btnChouJiang = null;
		mListView = null;
		adapter = null;
		
		if (imageView != null)
		{
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
		
		if (tv_hint != null)
		{
			tv_hint.setBackgroundDrawable(null);
			tv_hint = null;
		}
		
		tvLastTime = null;
		tvCurrentNumber = null;
		tvTotalNumber = null;
		tvChaNum = null;
		liWuCardBean = null;
		progressBar = null;	
		
	}
	
	/**
	 * 加载我的礼物卡列表userCardList
	 */
	class LoadLiWuUserCard extends AsyncTask<Void, Void, List<LiWuCardUserListBean>>
	{
		
		@Override
		protected List<LiWuCardUserListBean> doInBackground(Void... arg0)
		{
			// With no card there is no id to query, so the result is null.
			if (!isCancelled() && liWuCardBean != null)
			{
				return LiWuCardService.userCardList(liWuCardBean.getCardId() + "");
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(List<LiWuCardUserListBean> result)
		{
			if (isCancelled())
			{
				return;
			}
			
			// The list is created on the first result; a null result keeps the previous records,
			// and init still runs.
			if (liWuCardUserListBeans == null)
			{
				liWuCardUserListBeans = new ArrayList<LiWuCardUserListBean>();
			}
			
			if (result != null)
			{
				liWuCardUserListBeans.clear();
				liWuCardUserListBeans.addAll(result);
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			
			init();
		}
		
	}
	
	/**
	 * 加载我的礼物卡
	 */
	class LoadLiWuCard extends AsyncTask<Void, Void, List<LiWuCardBean>>
	{
		
		@Override
		protected List<LiWuCardBean> doInBackground(Void... arg0)
		{
			if (isCancelled())
			{
				return null;
			}
			return LiWuCardService.giftCardList("1", "5");
		}
		
		@Override
		protected void onPostExecute(List<LiWuCardBean> result)
		{
			// An empty or failed fetch leaves the shown card as it is.
			if (isCancelled() || result == null || result.size() <= 0)
			{
				return;
			}
			
			for (LiWuCardBean temp : result)
			{
				// Only the card with the same id is copied. A changed give count tells the list
				// screen to reload on its next resume.
				if (temp.getCardId() == liWuCardBean.getCardId())
				{
					if(temp.getGiveCardNum() != liWuCardBean.getGiveCardNum()){//赠送礼物成功
						ConstData.isLiWuCardSendOK = true;
					}
					// 更新礼物卡信息
					liWuCardBean.setCardNum(temp.getCardNum());
					liWuCardBean.setGiftCardNum(temp.getGiftCardNum());
					liWuCardBean.setGiveCardNum(temp.getGiveCardNum());
					initCardView();
				}
			}
		}
		
	}
	
	/**
	 * 礼物卡添加新手引导
	 */
	public int getYinDaoCount()
	{
		// Stored in the private liwu_send_n preferences under the key count, with a default of 0.
		SharedPreferences sp = getSharedPreferences("liwu_send_n", MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		return count;
	}
	
	public void setYinDaoCount(int count)
	{
		SharedPreferences settings = getSharedPreferences("liwu_send_n", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("count", count);
		// commit writes synchronously and returns whether the write succeeded.
		editor.commit();
	}
	
}
