// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): the outcome of a search, NO_ERROR or why it failed.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
