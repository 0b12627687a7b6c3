/*
 * Part of the xUtils 3 replacement (org.xutils): the entry point, here only for HTTP.
 */
package org.xutils;

import org.xutils.http.HttpManagerImpl;

public final class x {
    private static final HttpManager HTTP = new HttpManagerImpl();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }
}
