/*
 * Stores, clears and counts special users, and looks them up by uid.
 */
package com.evmelix.castkit.db;

import com.evmelix.castkit.model.SpecialUser;

import java.util.List;

public interface ISpecialUserDAO {

	void saveSpecialUsers(List<SpecialUser> specialUsers);
	void clearSpecialUsers();
	
	SpecialUser findBy(Integer uid);
	
	int getCount();
}
