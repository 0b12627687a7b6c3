/*
 * Part of the OkGo 2.x replacement: where the client keeps the cookies servers set.
 */
package com.lzy.okgo.cookie.store;

import okhttp3.CookieJar;

/**
 * Declares nothing beyond CookieJar; OkGo 2.x's CookieStore has its own save, load and remove
 * methods and is plugged in through CookieJarImpl.
 */
public interface CookieStore extends CookieJar {
}
