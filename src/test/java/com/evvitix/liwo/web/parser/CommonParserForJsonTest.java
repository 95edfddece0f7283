/*
 * Checks that CommonParserForJson fills the same-named fields of the given class from a JSON
 * object's keys, converting each value to the field's type.
 */
package com.evvitix.liwo.web.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.evvitix.liwo.dynamic.model.FooterMiddleBean;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

public class CommonParserForJsonTest {

	@Test
	public void keysFillTheFieldsOfTheSameNameAndNestedDataIsLeftToTheCaller() throws Exception {
		String module = "{\"Module_id\":\"Menus_3\",\"Module_bg\":\"#FFFFFF\",\"Unknown\":1,"
				+ "\"Data\":[{\"AID\":7}]}";
		// Unknown has no matching field and is skipped without failing, and the Data array is not
		// built into the nested list, which stays null.
		FooterMiddleBean bean = (FooterMiddleBean) new CommonParserForJson(FooterMiddleBean.class)
				.parse(module.getBytes("UTF-8"));
		assertEquals("Menus_3", bean.getModule_id());
		assertEquals("#FFFFFF", bean.getModule_bg());
		assertNull(bean.getMenus_0_Infos());

		String menu = "{\"AID\":\"12\",\"Title\":\"生日\",\"Sale\":9,\"X\":\"116.5\",\"Color\":null}";
		// The string "12" becomes the int AID, the number 9 and the string "116.5" become numeric
		// fields, and a JSON null leaves Color null.
		Menus_0_Info info = (Menus_0_Info) new CommonParserForJson(Menus_0_Info.class)
				.parse(menu.getBytes("UTF-8"));
		assertEquals(12, info.AID);
		assertEquals("生日", info.getTitle());
		assertEquals(9.0, info.getSale(), 0);
		assertEquals(116.5, info.getX(), 0);
		assertNull(info.getColor());
	}
}
