/*
 * Shows the usage history, total amount, title and description of one cash coupon passed in under
 * the "liWuQuanBean" extra. onCreate closes the screen unless a user is signed in and the extra is
 * present, then binds the views and starts LoadHistory. That task fetches up to 500 history rows
 * for page 1, appends them to the list the adapter reads, fills in the text fields from the
 * response, and shows a no-data message instead of the list when there are no rows.
 */
package com.evvitix.liwo.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LiWuQuanDetailAdapter;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.LiWuQuanBean;
import com.evvitix.liwo.model.LiWuQuanHistortyBean;
import com.evvitix.liwo.service.LiWuQuanService;

import java.util.ArrayList;
import java.util.List;

public class LiWuQuanDetailActivity extends BaseActivity{
	//现金券
	private LiWuQuanBean liWuQuanBean;
	private ListView mListView;
	private LoadHistory loadHistory;
	private LiWuQuanDetailAdapter adapter;
	private TextView tvContent,tvTitle,tvTotal,tvNoData;
	private ImageView ivQuan;
	private Drawable drQianH,drQianN;
	
	private int user_id;
	//数据源
	private List<LiWuQuanHistortyBean> beans=new ArrayList<LiWuQuanHistortyBean>();
	/**
	 * Never changed in this class, so only page 1 is requested.
	 */
	private int page_index = 1;
	/**总金额*/
	private double sumMoney=0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.liwu_quan_detail);
        // Returning after finish keeps the rest of onCreate from running without a user id or
        // coupon.
        if (BaseApplication.getInstance().getUserAccount() == null
        		|| BaseApplication.getInstance().getUserAccount().getuId() == 0) {
        	finish();
        	return;
		}
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null && bundle.containsKey("liWuQuanBean"))
        	liWuQuanBean=(LiWuQuanBean) bundle.getSerializable("liWuQuanBean");
        if(liWuQuanBean==null){
        	finish();
        	return;
        }
        user_id = BaseApplication.getInstance().getUserAccount().getuId();
        // Loaded before findView, which picks between them by the coupon's flag.
        drQianH = getResources().getDrawable(R.drawable.icon_quan_qian_h);
		drQianN = getResources().getDrawable(R.drawable.icon_quan_qian_n);
        loadTitleBar();
        findView();
        loadHistory=new LoadHistory();
        loadHistory.execute();
	}
	private void findView(){
		ivQuan=(ImageView) findViewById(R.id.iv_quan);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvContent=(TextView) findViewById(R.id.tv_content);
		tvTotal=(TextView) findViewById(R.id.tv_total);
		tvNoData=(TextView) findViewById(R.id.tv_nodata);
		
		// Only coupons whose type is not 0 get an icon set here; for type 0 the image from the
		// layout stays.
		if(liWuQuanBean.getCouponType()!=0){
			//现金券
			if (liWuQuanBean.getFlag() == 0)
				ivQuan.setImageDrawable(drQianH);
			else
				ivQuan.setImageDrawable(drQianN);
		}
		
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new LiWuQuanDetailAdapter(this, getLayoutInflater(),beans);
		mListView.setAdapter(adapter);
	}
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.hideImageButton();
		titleBar.setTitleText("我的礼物券");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadHistory!=null)
			loadHistory.cancel(true);
	}
	
class LoadHistory extends AsyncTask<Void, Void,BaseModel>{

		@Override
		protected BaseModel doInBackground(Void... params) {
			if(isCancelled()) return null;
			else
				return LiWuQuanService.getCouponsHistoryList(user_id+"", "500", page_index+"");
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if(!isCancelled()){
				if(result!=null){
					List<LiWuQuanHistortyBean>LiWuQuanHistortyBean=result.getLiWuQuanHistortyBeans();
					if(LiWuQuanHistortyBean!=null&&LiWuQuanHistortyBean.size()>0){
						beans.addAll(LiWuQuanHistortyBean);
						if(adapter!=null)
							adapter.notifyDataSetChanged();
					}
					// Total, title and description are set even when the response holds no rows;
					// e.g. sumMoney 12.5 shows as "12.5元".
					sumMoney=result.getSumMoney();
					if(tvTotal!=null)
						tvTotal.setText(sumMoney+"元");
					if(tvTitle!=null)
						tvTitle.setText(result.getCashTitle());
					if(tvContent!=null)
						tvContent.setText(result.getDescribe());
				}
				// The choice is made from beans rather than the response, so a null response also
				// ends with the no-data text showing.
				if(beans==null || beans.size()==0){
					if(tvNoData!=null){
						tvNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}else  if(tvNoData!=null){
					tvNoData.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
			
		}
		
	}
}
