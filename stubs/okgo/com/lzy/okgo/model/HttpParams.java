/*
 * Part of the OkGo 2.x replacement: the text and file parameters of a request.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();
    /**
     * Holds one file per key, so putting a second file under a key replaces the first; OkGo 2.x
     * keeps a list of files per key.
     */
    public final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    /** Replaces earlier values of the key unless isReplace is given as false; a null value is left out. */
    public void put(String key, String value, boolean... isReplace) {
        if (value == null) {
            return;
        }
        List<String> values = urlParams.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    public void put(HttpParams other) {
        for (java.util.Map.Entry<String, List<String>> e : other.urlParams.entrySet()) {
            for (String value : e.getValue()) {
                put(e.getKey(), value, false);
            }
        }
        fileParams.putAll(other.fileParams);
    }

    @Override
    public String toString() {
        return urlParams + " " + fileParams;
    }
}
