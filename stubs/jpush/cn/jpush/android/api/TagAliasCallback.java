/*
 * Stand-in for the JPush push service (an outside service, not rebuilt): the answer to a tag or
 * alias change.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
