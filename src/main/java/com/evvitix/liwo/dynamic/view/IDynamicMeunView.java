/*
 * Callback for a view to report which menu item the user picked.
 */
package com.evvitix.liwo.dynamic.view;

import com.evvitix.liwo.dynamic.model.Menus_0_Info;

public interface IDynamicMeunView {
	void clickMeun(Menus_0_Info menu);
}
