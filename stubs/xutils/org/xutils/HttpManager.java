/*
 * Part of the xUtils 3 replacement (org.xutils): sends requests; returned by x.http().
 */
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public interface HttpManager {
    /** Sends the body parameters as query parameters. */
    void get(RequestParams params, Callback.CommonCallback<String> callback);

    /** Sends the parameters as a form, or as multipart form data when a file is among them. */
    void post(RequestParams params, Callback.CommonCallback<String> callback);
}
