/*
 * Shows a gift notification list titled "礼物通知". Of the row callbacks, only the right-button tap
 * does anything: it opens the gift acceptance screen. Taps on the header, the user area, the image
 * and the left button are received and ignored.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.MyGfitsAdapter;

public class LiWuNoticeActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private ListView mListView;
	/**
	 * adapter is never assigned here, so init() only wires the item click when something
	 * else sets it first.
	 */
	private MyGfitsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.liwu_notice);
		loadTitleBar();
		findView();
		init();
	}

	private void init() {
		// With a null adapter the list shows no rows.
		mListView.setAdapter(adapter);
		if (adapter != null)
		adapter.setGfitsItemClick(new MyGfitsAdapter.IGfitsItemClick() {

			@Override
			public void clickUserHeader(int position) {

			}

			@Override
			public void clickUserLayout(int position) {

			}

			@Override
			public void clickRightBtn(int position) {
				// The acceptance screen starts with no extras, so it does not learn which row was
				// tapped.
				Intent intent = new Intent(mContext, LiWuAcceptActivity.class);
				startActivity(intent);

			}

			@Override
			public void clickLiWuImage(int positon) {

			}

			@Override
			public void clickLeftBtn(int position) {

			}
		});
	}

	

	private void findView() {
		mListView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * The back button finishes this activity, and the title bar's image button is hidden.
	 */
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("礼物通知");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		

		}
	}
}
