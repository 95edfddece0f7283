/*
 * Checks that the smiley parser keeps the text unchanged and marks each known bracketed code with
 * an image span.
 */
package com.evvitix.liwo.biaoqing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.Spanned;
import android.text.style.ImageSpan;

@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {

	@Test
	public void eachSmileyCodeBecomesItsImageAndTheTextStays() {
		SmileyParser parser = SmileyParser.getInstance(RuntimeEnvironment.getApplication());
		String text = "谢谢[wx]礼物[am][nope]";
		Spanned result = (Spanned) parser.addSmileySpans(text);

		assertEquals(text, result.toString());
		ImageSpan[] spans = result.getSpans(0, result.length(), ImageSpan.class);
		// Only [wx] and [am] get spans; [nope] is left as plain text.
		assertEquals(2, spans.length);
		// Offsets count chars: 谢谢 takes 0 and 1, so [wx] spans 2 to 6 (end exclusive), and 礼物 at 6
		// and 7 puts [am] at 8 to 12.
		assertEquals(2, result.getSpanStart(spans[0]));
		assertEquals(6, result.getSpanEnd(spans[0]));
		assertEquals(8, result.getSpanStart(spans[1]));
		assertEquals(12, result.getSpanEnd(spans[1]));
	}
}
