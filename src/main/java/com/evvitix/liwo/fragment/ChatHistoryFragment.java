package com.evvitix.liwo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.SixinNewActivity;
import com.evvitix.liwo.adapter.ChatHistoryAdapter;
import com.evvitix.liwo.model.OtherUserModel;
import com.evvitix.liwo.model.User;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 最近会话列表
 */
public class ChatHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "ChatHistoryFragment";
    private MyListView listView;
    private EditText query;
    private ImageButton clearSearch;
    private ChatHistoryAdapter adapter;
    private Map<String, User> contactList;
    private InputMethodManager inputMethodManager;
    private List<User> users;
    private String userinfo;
    public RelativeLayout errorItem;
    public TextView errorText;
    private boolean hidden;
    public TextView tv_no_net;
    private SwipeRefreshLayout swipeLayout;
    private LoadPreferentiaData loadPreferentiaData;
    private ImageView no_message;
    private BaseActivity baseActivity;
    public interface IChatHistory{
        void refreshChatRed();
    }
    private IChatHistory ichatHistory;

    private TextView tvAddFriends;
    private TextView tv_loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
        baseActivity = (BaseActivity)getActivity();
        inputMethodManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (MyListView) view.findViewById(R.id.list);
        tv_no_net = (TextView) view.findViewById(R.id.tv_no_net);
        tv_no_net.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_message));
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        // Builds the conversation list and, as a side effect, sets userinfo to the comma-joined
        // usernames, so it must run before the task below is executed with userinfo.
        users = loadUsersWithRecentChat();
        //异步更新用户基本信息
        loadPreferentiaData = new LoadPreferentiaData();
        // The list is only shown once this task finishes, because init is called from
        // onPostExecute rather than here.
        loadPreferentiaData.execute(userinfo);
        return view;
    }

    public void showNoNetView() {
        if(tv_no_net!=null&&tv_no_net.getVisibility()==View.GONE){
            tv_no_net.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoNetView() {
        if(tv_no_net!=null&&tv_no_net.getVisibility()==View.VISIBLE){
            tv_no_net.setVisibility(View.GONE);
        }
    }

    public void setIChatHistory(IChatHistory ichatHistory){
        this.ichatHistory = ichatHistory;
    }

    private void init(List<User> usernames) {
        if(usernames==null){
            usernames = new ArrayList<User>();
        }
        // 获取所有会话
        adapter = new ChatHistoryAdapter(getActivity(), 1, usernames);
        // 设置adapter
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMContact emContact = adapter.getItem(position);
                // The position indexes both the adapter and users, which relies on the adapter
                // being built from this same users list in the same order.
                User user = users.get(position);
                // Tapping the row whose username equals the signed-in user's own id does nothing,
                // so no chat with oneself is opened.
                if(!adapter.getItem(position).getUsername().equals(String.valueOf(BaseApplication.getInstance().getUserAccount().getuId()))){
                    Intent intent = new Intent(getActivity(), SixinNewActivity.class);
                    if (emContact instanceof EMGroup) {
                        // it's group chat
                        intent.putExtra("chatType", 2);
                        intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
                    } else {
                        intent.putExtra("user_id", emContact.getUsername());
                        intent.putExtra("user_avatar", user.getAvatar());
                        intent.putExtra("user_name", user.getNick());
                    }
                    startActivity(intent);
                }
            }
        });
        registerForContextMenu(listView);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when the list is touched, unless the window already
                // keeps it hidden; returning false lets the list still scroll and handle clicks.
                if (baseActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            && baseActivity.getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(baseActivity.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

    }
    /**
     * 把最近会话的用户名拼接成以逗号分隔的字符串
     */
    String LoadUserList(List<User> list){
        StringBuilder sb = new StringBuilder();
        String result = null;
        for(int i = 0;i<list.size();i++){
            sb.append(list.get(i).getUsername());
            if(i<list.size()-1){
                sb.append(",");
            }
        }
        result = sb.toString().trim();
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        baseActivity.getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_message) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // 删除此会话
            User tobeDeleteUser = adapter.getItem(menuInfo.position);
            EMChatManager.getInstance().deleteConversation(tobeDeleteUser.getUsername());
            adapter.remove(tobeDeleteUser);
            adapter.notifyDataSetChanged();

            return true;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Clears the current list and tells the adapter before reloading, so the old rows are not
     * shown while the new data loads. users is then replaced by a new list, and the adapter keeps
     * the old, now empty list until init runs again.
     */
    public void refresh(){
        if(users!=null){
            users.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        users = loadUsersWithRecentChat();
        //异步更新用户基本信息
        if(loadPreferentiaData!=null){
            loadPreferentiaData.cancel(true);
        }
        loadPreferentiaData = new LoadPreferentiaData();
        loadPreferentiaData.execute(userinfo);
    }

    public int getChatUnreadCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private List<User> loadUsersWithRecentChat(){
        List<User> users = new ArrayList<User>();
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        for (String key : conversations.keySet()) {
            EMConversation conversation = conversations.get(key);
            User user = new User();
            user.setUsername(conversation.getUserName());
            //过滤掉messages seize为0的conversation
            if (conversation.getMsgCount() > 0) {
                users.add(user);
            }
        }

        sortUserByLastChatTime(users);

        userinfo = LoadUserList(users);

        return users;
    }

    private void sortUserByLastChatTime(List<User> usernames) {
        // Newest first: a later last-message time sorts earlier, and equal times keep their
        // relative order because Collections.sort is stable.
        Collections.sort(usernames, new Comparator<EMContact>() {

            @Override
            public int compare(final EMContact user1, final EMContact user2) {
                EMConversation conversation1 = EMChatManager.getInstance().getConversation(user1.getUsername());
                EMConversation conversation2 = EMChatManager.getInstance().getConversation(user2.getUsername());
                EMMessage user2LastMessage = conversation2.getLastMessage();
                EMMessage user1LastMessage = conversation1.getLastMessage();
                if (user2LastMessage.getMsgTime() == user1LastMessage.getMsgTime()) {
                    return 0;
                } else if (user2LastMessage.getMsgTime() > user1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

    }
    @Override
    public void onResume() {
        SystemUtil.log(TAG,"onResume");
        // Shows the loading text on every resume; it is hidden again only when the refresh task
        // completes without being cancelled.
        if(tv_loading!=null&&tv_loading.getVisibility()==View.GONE){
            tv_loading.setVisibility(View.VISIBLE);
        }
        super.onResume();
        // hidden is never assigned here, so it stays false and every resume triggers a refresh.
        if(!hidden){
            refresh();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(loadPreferentiaData!=null){
            // Cancels the running task so onPostExecute skips its UI work after the views are
            // released; swipeLayout is still checked for null because onPostExecute uses it first.
            loadPreferentiaData.cancel(true);
        }
        inputMethodManager = null;
        listView = null;
        contactList = null;
        adapter = null;
        query = null;
        clearSearch = null;
        errorItem = null;
        errorText = null;
        userinfo = null;
        baseActivity = null;
        if(users!=null){
            // Assigning null to the loop variable leaves the list untouched; clear() is what
            // actually drops the references.
            for(User user:users){
                user = null;
            }
            users.clear();
        }
        swipeLayout = null;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * 异步获取会话用户的基本信息
     *
     */
    class LoadPreferentiaData extends
            AsyncTask<String, Void, List<OtherUserModel>> {

        @Override
        protected List<OtherUserModel> doInBackground(
                String... params) {
            // Only checks cancellation before the blocking call; a cancel that happens during the
            // request is noticed only in onPostExecute.
            if (isCancelled()) {
                return null;
            }
            List<OtherUserModel> resultList = FriendService.getUser_info_List(params[0]);

            return resultList;
        }

        @Override
        protected void onPostExecute(List<OtherUserModel> result) {
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
            if (!isCancelled()) {
                if (result != null&&users!=null) {
                    // Copies results into users by index, assuming the server returns one entry
                    // per name in the order sent. If result is longer than users, users.get(i)
                    // throws.
                    for(int i = 0;i<result.size();i++){
                        // Each user's nick, avatar and vType are set before init, so row clicks
                        // can pass the avatar and nick to the chat screen.
                        users.get(i).setNick(result.get(i).getName());
                        users.get(i).setAvatar(result.get(i).getAvatar());
                        users.get(i).setvType(result.get(i).getvType());
                    }
                }
                // Without the server's answer the conversations still show, with what is stored.
                if (users != null) {
                    init(users);
                }
                // The empty image depends on the local conversations, not on the server's answer.
                if(users!=null&&users.size()>0){
                    ivNoData.setVisibility(View.GONE);
                }else{
                    ivNoData.setVisibility(View.VISIBLE);
                }
                if(tv_loading!=null&&tv_loading.getVisibility()==View.VISIBLE){
                    tv_loading.setVisibility(View.GONE);
                }
            }
        }
    }
}
