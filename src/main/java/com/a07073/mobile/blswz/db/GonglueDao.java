/*
 * Contract for saving, looking up, removing and listing Strategy records in the local database.
 */
package com.a07073.mobile.blswz.db;

import com.a07073.mobile.blswz.entity.Strategy;

import java.util.List;

public interface GonglueDao {
	long insert(Strategy result);

	Strategy select(String search_id);

	long del(Strategy result);

	long delAll();

	List<Strategy> selectAll();

}
