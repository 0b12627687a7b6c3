/*
 * Part of the xUtils 3 replacement (org.xutils): a request's URI and its text and file parameters.
 */
package org.xutils.http;

import com.lzy.okgo.model.HttpParams;

import java.io.File;

public class RequestParams {
    private final String uri;
    final HttpParams params = new HttpParams();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        params.put(name, value, false);
    }

    public void addBodyParameter(String name, File file) {
        params.put(name, file);
    }

    @Override
    public String toString() {
        return uri + " " + params;
    }
}
