/*
 * Builds a dialog from a fixed layout that shows a lottery message over a constantly rotating
 * background image. Its button opens SettingChouJiangActivity with the card id and a lottery URL,
 * then closes the dialog.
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
import com.evvitix.liwo.activity.SettingChouJiangActivity;

/**
 * Dialog telling the user a gift card won a lottery chance, over a rotating background; its
 * button opens the lottery page for the card.
 */
public class LiWuCardChouJiangDialog extends Dialog {

	public LiWuCardChouJiangDialog(Context context, int theme, String cardId, String userId) {
		super(context, theme);
		init(context, cardId, userId);
	}

	private void init(final Context context, final String cardId, final String userId) {

		// Inflated with no parent; setContentView at the end makes it the dialog's content.
		View view = LayoutInflater.from(context).inflate(R.layout.liwu_card_dialog_choujiang, null);

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setText("恭喜你获得一次抽奖机会");

		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_image);
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		ImageView imageView_bg = (ImageView) view.findViewById(R.id.imageView_bg);
		imageView_bg.setAnimation(operatingAnim);

		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去抽奖
				Intent intent = new Intent(context, SettingChouJiangActivity.class);
				intent.putExtra("isShowBack", true);
				// cardId must be a decimal integer string, as in LiWuCardDialog.
				intent.putExtra("card_id", Integer.parseInt(cardId));
				// The ids go in unencoded: cardId "12" and userId "7" give
				// ...card_id=12&user_id=7&share=1.
				intent.putExtra("url", "http://app.giftcard.example/Lottery/Index?card_id=" + cardId
						+ "&user_id=" + userId + "&share=1");
				context.startActivity(intent);
				// Dismissed after the start call, so the dialog does not stay over the lottery
				// screen.
				LiWuCardChouJiangDialog.this.dismiss();
			}
		});

		this.setContentView(view);

		// Taps outside do not close the dialog; only the button does this on purpose.
		this.setCanceledOnTouchOutside(false);
	}
}
