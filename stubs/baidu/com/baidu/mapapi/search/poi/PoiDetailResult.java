/* Part of the Baidu map SDK stand-in (not rebuilt): a place detail answer (never produced). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
