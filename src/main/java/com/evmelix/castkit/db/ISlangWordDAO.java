/*
 * Stores, clears and lists slang words with their type codes.
 */
package com.evmelix.castkit.db;

import com.evmelix.castkit.model.SlangWord;

import java.util.List;

public interface ISlangWordDAO {
	
	void saveSlangs(List<SlangWord> slangWords);
	void clearSlangs();
	
	List<SlangWord> findAll();
}
