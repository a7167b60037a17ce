/*
 * Contract for saving, looking up, removing and listing SearchModel records in the local database.
 */
package com.a07073.mobile.blswz.db;

import com.a07073.mobile.blswz.entity.SearchModel;

import java.util.List;

public interface SearchDao {
	long insert(SearchModel result);

	SearchModel select(String search_id);

	long del(SearchModel result);

	long delAll();

	List<SearchModel> selectAll();

}
