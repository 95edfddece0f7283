package com.evvitix.liwo.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.DiscussActivity;
import com.evvitix.liwo.activity.SixinNewActivity;
import com.evvitix.liwo.adapter.TimeFlowMessageCenterAdapter;
import com.evvitix.liwo.model.MessageCenterBean;
import com.evvitix.liwo.service.MessageCenterService;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Message center list. Pages are fetched with an AsyncTask and swipe-to-refresh restarts from page
 * 1; a listener can be told whether any entry has unread items.
 */
public class TimeFlowMessageCenterFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener{
    protected static final String TAG = "MessageCenterFragment";
    private List<MessageCenterBean> messageCenterBeans = new ArrayList<MessageCenterBean>();
    private ListView mListView;
    private BaseActivity baseActivity;
    private TimeFlowMessageCenterAdapter adapter;
    private int page_index = 1;
    private CommonTitleBar titleBar;
    private MessageDataThread messageDataThread;
    private boolean isOnRefresh;
    private SwipeRefreshLayout swipeLayout;
    private int myUserId = 0;
    private boolean isLoading = false;
    /**
     * Optional; red() checks for null, so setting it is not required.
     */
    private Redlicenner redlicenner;

    public void setRedlicenner(Redlicenner redlicenner) {
        this.redlicenner = redlicenner;
    }
    /**
     * Callbacks from red(): RedShow when the summed unread total is above zero, RedGone when it is
     * zero or less.
     */
    public interface Redlicenner{
        public void RedShow();
        public void RedGone();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeflow_message_center_new, container, false);
        baseActivity = (BaseActivity) getActivity();
        loadTitleBar(view);
        findView(view);
        // The dialog shown here is dismissed in onPostExecute, but only if the task was not
        // cancelled first.
        mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);
        if (mDialog != null) {
            mDialog.show();
        }
        // myUserId is read before init() starts the first load, which sends it.
        if (BaseApplication.getInstance().getUserAccount() != null) {
            myUserId = BaseApplication.getInstance().getUserAccount().getuId();
        }
        init();
        return view;
    }

    private void init() {
        adapter = new TimeFlowMessageCenterAdapter(baseActivity, messageCenterBeans);
        mListView.setAdapter(adapter);
        mListView.setSelector(new BitmapDrawable());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging only starts once the list holds at least 10 rows and the user has
                // scrolled past row 3. This keeps a short first page from triggering loads at
                // once.
                if (totalItemCount >= 10 && firstVisibleItem > 3) {
                    // onScroll fires many times while the last row is visible. isLoading stops
                    // repeat loads, but it is only set inside doInBackground, so two calls made
                    // before the task starts can both pass.
                    if (view.getLastVisiblePosition() + 1 == totalItemCount && !isLoading) {
                        isOnRefresh = false;
                        page_index++;
                        loadMessageData();

                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes messageCenterBeans directly, so the adapter rows must stay
                // in the same order as this list.
                if (position != -1) {
                    MessageCenterBean centerBean = messageCenterBeans.get(position);
                    // The unread count is cleared locally before the screen opens, so red() sees
                    // it as read on its next run.
                    centerBean.setTotal(0);
                    startActivity(centerBean);
                }
            }
        });
        loadMessageData();
    }
    /**
     * Maps the bean flag to a screen. 11, 13, 14 and 15 open DiscussActivity with a tag string. 17
     * opens a private chat with that user. Any other flag does nothing.
     */
    protected void startActivity(MessageCenterBean centerBean) {
        if (centerBean != null) {
            switch (centerBean.getFlag()) {
                case 11:
                    Intent intent = new Intent(baseActivity, DiscussActivity.class);
                    intent.putExtra("tag", "系统消息");
                    startActivity(intent);
                    break;
                case 13:
                    Intent intent1 = new Intent(baseActivity, DiscussActivity.class);
                    intent1.putExtra("tag", "赞");
                    startActivity(intent1);
                    break;
                case 14:
                    Intent intent2 = new Intent(baseActivity, DiscussActivity.class);
                    intent2.putExtra("tag", "评论");
                    startActivity(intent2);
                    break;
                case 15:
                    Intent intent3 = new Intent(baseActivity, DiscussActivity.class);
                    intent3.putExtra("tag", "@我的");
                    startActivity(intent3);
                    break;
                case 17:
                        Intent intent5 = new Intent(baseActivity, SixinNewActivity.class);
                        intent5.putExtra("user_id", centerBean.getUser_id());
                        intent5.putExtra("user_name", centerBean.getUser_name());
                        startActivity(intent5);
                    break;
            }
        }
    }


    /**
     * Fetches one page of 30 items for page_index. A non-empty result replaces the whole list
     * instead of adding to it.
     */
    class MessageDataThread extends AsyncTask<Void, Void, List<MessageCenterBean>> {

        @Override
        protected List<MessageCenterBean> doInBackground(Void... params) {
            // Returns null when cancelled before the call. onPostExecute then leaves the list
            // unchanged.
            if (isCancelled()) {
                return null;
            }
            List<MessageCenterBean> li = null;
            try {
                isLoading = true;
                li = MessageCenterService.getMessageList_v4(myUserId, myUserId, myUserId, page_index, 30);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return li;
        }

        @Override
        protected void onPostExecute(List<MessageCenterBean> result) {
            // The spinner stops before the cancel check, so a cancelled refresh still hides it.
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
            if (isCancelled()) {
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (result != null && result.size() > 0) {
                messageCenterBeans.clear();
                messageCenterBeans.addAll(result);
                adapter.notifyDataSetChanged();
            }
            // Always show the like, comment and mention entries
            if(messageCenterBeans.size()<3){
                MessageCenterBean zan = new MessageCenterBean();
                zan.setFlag(13);
                MessageCenterBean pinglun = new MessageCenterBean();
                pinglun.setFlag(14);
                MessageCenterBean at = new MessageCenterBean();
                at.setFlag(15);
                for(MessageCenterBean mcb:messageCenterBeans){
                    if(mcb.getFlag()==zan.getFlag()){
                        zan=mcb;
                    }else if(mcb.getFlag()==pinglun.getFlag()){
                        pinglun=mcb;
                    }else if(mcb.getFlag()==at.getFlag()){
                        at=mcb;
                    }
                }
                messageCenterBeans.clear();
                messageCenterBeans.add(zan);
                messageCenterBeans.add(pinglun);
                messageCenterBeans.add(at);
                adapter.notifyDataSetChanged();
            }
            red();
            // Cleared only on this path. After a cancel, isLoading stays true.
            isLoading = false;
        }


    }
    @Override
    public void onResume() {
        super.onResume();
    }


    private void loadMessageData() {
        messageDataThread = new MessageDataThread();
        messageDataThread.execute();
    }

    private void findView(View view) {

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow,
                R.color.white,
                R.color.light_yellow,
                R.color.white);
        mListView = (ListView) view.findViewById(R.id.lv_message_center);
    }

    private void loadTitleBar(View view) {

        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        titleBar.hideImageButton();
        titleBar.setTitleText("消息中心");
    }


    @Override
    public void onRefresh() {
        // Resets paging so the next non-empty result replaces the list from page 1.
        page_index = 1;
        isOnRefresh = true;
        loadMessageData();
    }

    @Override
    public void onDestroyView() {
        // cancel(true) makes onPostExecute return early, so no views are touched after they are
        // gone.
        if (messageDataThread != null) {
            messageDataThread.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Sums getTotal() over every entry and tells the listener. With an empty list or a null
     * adapter it returns without calling either callback.
     */
    void red(){
        int sum=0;
        if(messageCenterBeans==null||messageCenterBeans.size()<=0||adapter==null)
            return;
        for(int i=0;i<messageCenterBeans.size();i++){
            sum=sum+messageCenterBeans.get(i).getTotal();
        }
        if(sum>0){
            if(redlicenner!=null)
                redlicenner.RedShow();
        }else{
            if(redlicenner!=null)
            redlicenner.RedGone();
        }
        adapter.notifyDataSetChanged();
    }
}
