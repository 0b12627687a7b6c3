/* Part of the Baidu map SDK stand-in (not rebuilt): the outcome shared by search results. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only four of the Baidu SDK's error codes.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, NETWORK_TIME_OUT
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
