/*
 * Checks that a stored user account survives a simulated restart: one activity writes it, the
 * application's in-memory account is set to null, and a second activity's readUserInfo restores
 * the stored id, token and name into the application.
 */
package com.evvitix.liwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void accountWrittenIsReadBackAfterARestartAndClearedOnLogout() {
		UserAccount account = new UserAccount();
		account.setuId(12);
		account.setMyToken("token-12");
		account.setDiminutive("小明");
		// The writing activity is separate from the reading one, so the values can only come back
		// through storage.
		Robolectric.buildActivity(LiWuAcceptActivity.class).setup().get().writeUserInfo(account);

		// A restart leaves only what was stored.
		BaseApplication.getInstance().setUserAccount(null);
		BaseActivity next = Robolectric.buildActivity(LiWuAcceptActivity.class).setup().get();
		next.readUserInfo();
		UserAccount read = BaseApplication.getInstance().getUserAccount();
		assertEquals(12, read.getuId());
		assertEquals("token-12", read.getMyToken());
		assertEquals("小明", read.getDiminutive());

		next.clearUserInfo();
		// After clearUserInfo, both the stored account and the application's held account are
		// gone.
		assertNull(next.readUserInfo());
		assertNull(BaseApplication.getInstance().getUserAccount());
	}
}
