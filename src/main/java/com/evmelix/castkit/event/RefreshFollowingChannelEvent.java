/*
 * Carries one User, set by the constructor and held in a public, mutable field.
 */
package com.evmelix.castkit.event;

import com.evmelix.castkit.model.User;

public class RefreshFollowingChannelEvent {
	public User user = null;

	public RefreshFollowingChannelEvent(User user) {
		super();
		this.user = user;
	}

}
