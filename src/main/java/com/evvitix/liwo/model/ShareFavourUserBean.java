/*
 * Wraps a single list of UserAccount entries; it is Serializable, so serializing it also needs the
 * list and each entry in it to be serializable.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;
import java.util.List;

public class ShareFavourUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<UserAccount> userAccounts;

	public List<UserAccount> getUserAccounts() {
		return userAccounts;
	}

	public void setUserAccounts(List<UserAccount> userAccounts) {
		this.userAccounts = userAccounts;
	}
}
