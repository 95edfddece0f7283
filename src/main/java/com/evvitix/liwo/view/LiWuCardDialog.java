/*
 * Shows the given text in a dialog over a continuously spinning background image, with one button
 * that opens SettingChouJiangDetailActivity for the given card. All setup runs once from the
 * constructor. The click passes the card id as an int extra, starts the activity from the dialog's
 * context and then dismisses the dialog.
 */
package com.evvitix.liwo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.SettingChouJiangDetailActivity;

public class LiWuCardDialog extends Dialog {

	public LiWuCardDialog(Context context, int theme,String content,String cardId) {
		super(context, theme);
		init(context, content,cardId);
	}

	private void init(final Context context, String content,final String cardId) {

		View view = LayoutInflater.from(context).inflate(R.layout.liwu_card_dialog, null);

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);

		textView1.setText(content);
		
		// The rotation gets a linear interpolator so the background turns at a constant speed,
		// with no easing at each repeat.
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_image);
		
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);

		ImageView imageView_bg = (ImageView) view.findViewById(R.id.imageView_bg);
		imageView_bg.setAnimation(operatingAnim);
		
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SettingChouJiangDetailActivity.class);
				intent.putExtra("isShowBack", true);
				intent.putExtra("title", "100%中奖活动");
				// cardId must be a decimal integer string, since Integer.parseInt throws
				// NumberFormatException on null or other text, and that happens here at click
				// time, not at construction.
				intent.putExtra("card_id", Integer.parseInt(cardId));
				intent.putExtra("url", "http://app.shop.example/Lottery/introduce");
				context.startActivity(intent);
				LiWuCardDialog.this.dismiss();
			}
		});

		this.setContentView(view);

		this.setCanceledOnTouchOutside(false);
	}
}
