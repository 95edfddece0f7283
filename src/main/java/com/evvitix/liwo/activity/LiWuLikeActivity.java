/*
 * Hosts a single favourites fragment. Its arguments always ask for a back button, a title bar, the
 * title "我的收藏" and type 2. The fragment is added only on a fresh start; after re-creation the
 * existing fragment is looked up by its container id rather than being added again.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitix.liwo.R;
import com.evvitix.liwo.fragment.LiWuLikeFragment;

public class LiWuLikeActivity extends BaseActivity{
	 LiWuLikeFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_blank_layout);
	

		Bundle bundle = getIntent().getExtras();
		// Both branches put the same four values; any extras from the intent stay alongside them,
		// and these four keys are overwritten.
		if(bundle==null){
			bundle = new Bundle();
			bundle.putBoolean("isShowBack", true);
			bundle.putBoolean("isShowTitlebar", true);
			bundle.putString("title", "我的收藏");
			bundle.putInt("type", 2);

		}else{
			bundle.putBoolean("isShowBack", true);
			bundle.putBoolean("isShowTitlebar", true);
			bundle.putString("title", "我的收藏");
			bundle.putInt("type", 2);

		}
		// Adding the fragment only when there is no saved state keeps a second one from stacking
		// on the fragment that the fragment manager restores.
		if(savedInstanceState==null){
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			fragment = new LiWuLikeFragment();
			fragment.setArguments(bundle);
			fragmentTransaction.add(R.id.linner_main_fragment, fragment).commit();
		}else{
			fragment = (LiWuLikeFragment) getSupportFragmentManager().findFragmentById(R.id.linner_main_fragment);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放Fragment资源
		try {
			if(fragment!=null){
               fragment.onDestroyView();
           }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
