/*
 * Part of the OkGo 2.x replacement: whether a request falls back to its last good answer.
 */
package com.lzy.okgo.cache;

/**
 * Only two of OkGo 2.x's cache modes; its DEFAULT, IF_NONE_CACHE_REQUEST and
 * FIRST_CACHE_THEN_REQUEST do not exist here.
 */
public enum CacheMode {
    /** Network only. */
    NO_CACHE,
    /** Network first; when that fails, the body last received for the same request. */
    REQUEST_FAILED_READ_CACHE
}
