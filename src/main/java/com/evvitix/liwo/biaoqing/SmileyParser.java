package com.evvitix.liwo.biaoqing;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.evvitix.liwo.R;

/**
 * Turns the smiley codes of R.array.default_smiley_texts into image spans. The code at index n
 * stands for the icon at index n of BiaoQingData.DEFAULT_SMILEY_RES_IDS.
 */
public class SmileyParser {

	private static SmileyParser sInstance;

	private final Context mContext;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
	private final Pattern mPattern;

	public static SmileyParser getInstance(Context context) {
		if (sInstance == null) {
			// Only the application context is kept, so the shared instance never holds on to the
			// activity that first asked for it.
			sInstance = new SmileyParser(context.getApplicationContext());
		}
		return sInstance;
	}

	private SmileyParser(Context context) {
		mContext = context;
		String[] texts = context.getResources().getStringArray(
				R.array.default_smiley_texts);
		StringBuilder patternString = new StringBuilder("(");
		// Codes and icons are paired by index. Entries past the end of the shorter list are
		// ignored.
		for (int i = 0; i < texts.length
				&& i < BiaoQingData.DEFAULT_SMILEY_RES_IDS.length; i++) {
			mSmileyToRes.put(texts[i], BiaoQingData.DEFAULT_SMILEY_RES_IDS[i]);
			if (i > 0) {
				patternString.append('|');
			}
			// Each code is quoted so that regex characters such as [ or ) in it match literally.
			patternString.append(Pattern.quote(texts[i]));
		}
		// The alternation tries codes in array order, so when one code begins with another, the
		// earlier code in the array wins.
		mPattern = Pattern.compile(patternString.append(')').toString());
	}

	/** Returns the text with an image span over each smiley code in it. */
	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			int resId = mSmileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
