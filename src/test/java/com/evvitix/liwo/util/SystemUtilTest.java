/*
 * Checks how SystemUtil splits out mentions and formats money.
 */
package com.evvitix.liwo.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class SystemUtilTest {

	@Test
	public void mentionsAreSplitOutInOrderAndTheTextIsKept() {
		String text = "送给@小红 和@Tom:谢谢@小红";
		List<String> at = SystemUtil.getAT(text);
		// getAT keeps every @name in order, repeats included; a name here ends at a space, a colon
		// or the text's end.
		assertEquals(Arrays.asList("@小红", "@Tom", "@小红"), at);
		// getSpan cuts the text at those mentions, so the pieces joined give the whole text back.
		assertEquals(Arrays.asList("送给", "@小红", " 和", "@Tom", ":谢谢", "@小红"), SystemUtil.getSpan(text, at));
		assertEquals(0, SystemUtil.getAT("没有提到人").size());
	}

	@Test
	public void moneyIsSentWithTwoDecimalsAndADotInAnyLocale() {
		Locale before = Locale.getDefault();
		// German formatting writes a decimal comma, so the expected dot shows the result ignores
		// the default locale; finally restores it.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1234.50", SystemUtil.doubleFormat2(1234.5));
			assertEquals("0.10", SystemUtil.doubleFormat2(0.1));
		} finally {
			Locale.setDefault(before);
		}
	}
}
