/*
 * Reads and stores the API root URL among the service settings.
 */
package com.evmelix.castkit.db;

public interface IServiceConfigDAO {
	
	String getApiRootUrl();
	void saveApiRootUrl(String apiRootUrl);
	
}
