/* Part of the Baidu map SDK stand-in (not rebuilt): a reverse geocoding answer (never produced). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
