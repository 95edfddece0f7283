/*
 * Shows the signed-in user's gift cards as swipeable pages and links each card to the detail,
 * gift-list and lottery screens. onCreate wires the views and the title bar. lodaData then runs
 * LoadLiWuCard off the main thread; its onPostExecute refills liWuCardBeans, and init rebuilds
 * RecommendPagerAdapter over that same list. The adapter inflates one page per card, styles it by
 * the card's flag and fills a progress bar from the card counts. ConstData.isLiWuCardSendOK is
 * shared with the detail screen: when it is set, onResume reloads the list once and clears the
 * flag.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.service.LiWuCardService;
import com.evvitix.liwo.util.ConstData;

import java.util.ArrayList;
import java.util.List;

public class LiWuCardActivity extends BaseActivity implements View.OnClickListener
{
    
    public static final String TAG = LiWuCardActivity.class.getSimpleName();
    private Button btnSongFriend, btnChouJiang;// 送人， 抽奖
    private ViewPager viewPager;
    private RecommendPagerAdapter adapter;
    /**
     * Shared by reference with the adapter, so clearing and refilling it in the load task changes
     * what the pager shows; onDestroy empties and releases it.
     */
    private List<LiWuCardBean> liWuCardBeans = new ArrayList<LiWuCardBean>();
    private RelativeLayout viewPagerContainer;
    private int currentIndex;
    private LoadLiWuCard loadLiWuCard;
    /**
     * Holds this activity so anonymous listeners and the inner adapter can pass it as a Context
     * and call getTransparentOptions on it.
     */
    private BaseActivity baseActivity;
    
    /**
     * Keeps its default 0 when no account is signed in, and that value is then sent as the user id
     * in gift-page URLs.
     */
    private int myUserId;
    /**
     * A single rotate animation with a linear interpolator, attached to the background image of
     * every flag "0" page.
     */
    private Animation animation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liwu_card);
        baseActivity = this;
        // Clears the image loader's memory cache before new card images load; onDestroy clears it
        // again.
        getImageLoader().clearMemoryCache();
        
        if (BaseApplication.getInstance().getUserAccount() != null)
            myUserId = BaseApplication.getInstance().getUserAccount().getuId();
        
        // A linear interpolator makes the rotation turn at a constant speed instead of easing in
        // and out.
        animation = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_image);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        
        // Views must be found before the first load, because init uses viewPager when the task
        // finishes.
        findView();
        loadTitleBar();
        lodaData();
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The detail screen sets this flag when a card's give count changed. Reloading here
        // refreshes the counts, and clearing the flag stops repeat reloads on later resumes.
        if (ConstData.isLiWuCardSendOK)
        {
        	lodaData();
        	ConstData.isLiWuCardSendOK = false;
        }
    }
    
    /**
     * Starts a new load task every call after cancelling the previous one; onDestroy only
     * cancels the most recent task.
     */
    private void lodaData()
    {
        // mDialog comes from the base class and may be null; init hides it once the data arrives.
        if (null != mDialog)
        {
            mDialog.show();
        }
        
        if (loadLiWuCard != null)
            loadLiWuCard.cancel(true);
        loadLiWuCard = new LoadLiWuCard();
        loadLiWuCard.execute();
    }
    
    private void findView()
    {
        btnSongFriend = (Button) findViewById(R.id.btn_song_friend);
        btnChouJiang = (Button) findViewById(R.id.btn_chou);
        
        btnSongFriend.setOnClickListener(this);
        btnChouJiang.setOnClickListener(this);
        
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
        // Leaves 30 pixels between neighbouring pages.
        viewPager.setPageMargin(30);
        // 设置监听器
        MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
        viewPager.setOnPageChangeListener(myOnPageChangeListener);
        // Touches on the surrounding container are forwarded to the pager, so swipes outside the
        // pager's own bounds still turn pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }
    
    private void init()
    {
        // 隐藏对话框
        if (null != mDialog && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        
        // Keeps every card's page alive; with 5 cards the limit is 5, so no page is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(liWuCardBeans.size());// 设置缓存大小
        // Old pages are dropped first, because each load builds a new adapter over the refilled
        // list.
        viewPager.removeAllViews();
        adapter = new RecommendPagerAdapter(getLayoutInflater(), liWuCardBeans);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
    }
    
    protected void loadTitleBar()
    {
        findTitleBar(R.id.view_titleber);
        titleBar.setTitleText("我的礼物卡");
        titleBar.setImageButtonText("使用详情");
        titleBar.setBackButtonClick(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setImageButtonOnclick(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Uses the first card in the list, not the page on screen; with no cards, nothing
                // happens.
                LiWuCardBean temp = null;
                if (liWuCardBeans != null && liWuCardBeans.size() > 0)
                {
                    temp = liWuCardBeans.get(0);
                }
                if (temp != null)
                {
                    // Builds the lottery page address from the card id with share=1, and passes it
                    // along with the id itself.
                    String url = "http://app.giftcard.example/Lottery/Index?card_id=" + temp.getCardId() + "&share=1";
                    Intent intent = new Intent(baseActivity, SettingChouJiangActivity.class);
                    intent.putExtra("isShowBack", true);
                    intent.putExtra("card_id", temp.getCardId());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Only btn_benqi is matched here; the two buttons registered in findView carry other ids
        // and reach default.
        switch (v.getId())
        {
            case R.id.btn_benqi:// 本期礼物
            {
                LiWuCardBean temp = null;
                if (liWuCardBeans != null)
                {
                    for (LiWuCardBean bean : liWuCardBeans)
                    {
                        // Picks the first card whose flag is "0"; if there is none, no screen
                        // opens.
                        if (bean.getFlag().equals("0"))
                        {
                            temp = bean;
                            break;
                        }
                    }
                    if (temp != null)
                    {
                        Intent intent = new Intent(this, SettingAbout.class);
                        intent.putExtra("title", "详情");
                        intent.putExtra("url", "http://app.giftcard.example/Lottery/gifts?card_id=" + temp.getCardId() + "&user_id="
                                + myUserId);
                        startActivity(intent);
                    }
                }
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
        
        // A cancelled AsyncTask never reaches onPostExecute, so the finished task cannot touch the
        // views nulled below.
        if (loadLiWuCard != null)
            loadLiWuCard.cancel(true);
        
        viewPager = null;
        adapter = null;
        viewPagerContainer = null;
        
        // The list is emptied and released; the adapter held this same reference.
        if (liWuCardBeans != null && liWuCardBeans.size() > 0)
        {
            for (LiWuCardBean bean : liWuCardBeans)
            {
                bean = null;
            }
            liWuCardBeans.clear();
            liWuCardBeans = null;
        }
        
        btnSongFriend = null;
        btnChouJiang = null;
        animation = null;
        
        // A failure while clearing the cache is only printed, so it cannot interrupt teardown.
        try
        {
            getImageLoader().clearMemoryCache();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 加载我的礼物卡列表
     */
    class LoadLiWuCard extends AsyncTask<Void, Void, List<LiWuCardBean>>
    {
        
        /**
         * Runs off the main thread and skips the request if the task was already cancelled. The
         * "1" and "5" arguments are passed straight to the service.
         */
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
            // A cancelled task leaves the list and pager untouched; otherwise the list is replaced
            // in place and the pager is rebuilt.
            if (isCancelled())
            {
                return;
            }
            liWuCardBeans.clear();
            liWuCardBeans.addAll(result);
            
            init();
        }
        
    }
    
    /**
     * Records the selected page and redraws the container on every scroll step, so the container
     * repaints while the pages move.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        
        @Override
        public void onPageSelected(int position)
        {
            currentIndex = position;
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (viewPagerContainer != null)
            {
                viewPagerContainer.invalidate();
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
        
    }
    
    /**
     * Builds one page view per card directly from the shared list. Each page's view is also its
     * key object, which is why isViewFromObject compares identity.
     */
    class RecommendPagerAdapter extends PagerAdapter
    {
        LayoutInflater inflater;
        List<LiWuCardBean> liWuCardBeans;
        
        public RecommendPagerAdapter(LayoutInflater inflater, List<LiWuCardBean> liWuCardBeans)
        {
            this.inflater = inflater;
            this.liWuCardBeans = liWuCardBeans;
        }
        
        @Override
        public int getCount()
        {
            return liWuCardBeans.size();
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // position indexes the shared list, so the pages follow list order.
            final LiWuCardBean bean = liWuCardBeans.get(position);
            
            // Inflated without a parent and added to the container by hand below.
            View view = inflater.inflate(R.layout.liwu_card_item, null);
            // Tapping the page opens the detail screen with this card under the key liwuka, which
            // is the key the detail screen reads.
            view.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(baseActivity, LiWuCardDetailActivity.class);
                    intent.putExtra("liwuka", bean);
                    startActivity(intent);
                }
            });
            final ImageView imageView = ((ImageView) view.findViewById(R.id.imageView1));
            final TextView tvLastTime = ((TextView) view.findViewById(R.id.textView6));
            final TextView tvCurrentNumber = ((TextView) view.findViewById(R.id.textView3));
            final TextView tvTotalNumber = ((TextView) view.findViewById(R.id.tv_number3));
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            final ImageView ivBg = (ImageView) view.findViewById(R.id.imageView_bg);
            final RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl_liwu_container_1);
            final RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.rl_liwu_container_2);
            final Button btnBenQi = (Button) view.findViewById(R.id.btn_benqi);
            final TextView tvChaNum = (TextView) view.findViewById(R.id.textView7);
            
            // Flag "0" shows the rotating background with the y drawables; flag "1" hides it and
            // uses the n drawables; any other flag keeps the layout's defaults.
            if (bean.getFlag().equals("0"))
            { // 未过期
                ivBg.setVisibility(View.VISIBLE);
                ivBg.setAnimation(animation);
                rl1.setBackgroundResource(R.drawable.liwu_card_list_top_y1);
                rl2.setBackgroundResource(R.drawable.liwu_card_list_top_y2);
            }
            else if (bean.getFlag().equals("1"))
            {
                ivBg.setVisibility(View.GONE);
                rl1.setBackgroundResource(R.drawable.liwu_card_list_top_n1);
                rl2.setBackgroundResource(R.drawable.liwu_card_list_top_n2);
                
            }
            btnBenQi.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(baseActivity, SettingAbout.class);
                    intent.putExtra("title", "本期礼物");
                    intent.putExtra("url", "http://app.giftcard.example/Lottery/gifts?card_id=" + bean.getCardId() + "&user_id="
                            + myUserId);
                    startActivity(intent);
                }
            });
            
            // Loads the card image through the shared loader with the base class's transparent
            // display options.
            getImageLoader().displayImage(bean.getImgUrl(), imageView, baseActivity.getTransparentOptions());
            
            tvLastTime.setText(bean.getEndDate());
            tvCurrentNumber.setText("" + bean.getCardNum());
            tvTotalNumber.setText("" + bean.getGiftCardNum());
            // The progress bar runs from 0 to the gift-card total; with a total of 5 and a count
            // of 3, it is three fifths full.
            progressBar.setMax(bean.getGiftCardNum());
            progressBar.setProgress(bean.getCardNum());
            // With a total of 5 and a count of 3, the text says 2 more cards are needed; once the
            // count reaches or passes the total, the draw prompt shows instead.
            if (bean.getGiftCardNum() <= bean.getCardNum())
            {
                tvChaNum.setText("去抽礼物吧！");
            }
            else
            {
                tvChaNum.setText("（还差" + (bean.getGiftCardNum() - bean.getCardNum()) + "张就可以抽礼物了！）");
            }
            
            ((ViewPager) container).addView(view);
            // The view itself is returned as the page's key.
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager) container).removeView((LinearLayout) object);
        }
        
    }
}
