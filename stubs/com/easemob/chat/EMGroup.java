// Stand-in for Easemob chat's EMGroup: a group conversation partner.
package com.easemob.chat;

public class EMGroup extends EMContact {
	private String groupId;

	/**
	 * Never set here, so always null, unlike Easemob's group id.
	 */
	public String getGroupId() {
		return groupId;
	}
}
