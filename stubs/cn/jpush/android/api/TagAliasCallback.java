// Stand-in for JPush's TagAliasCallback (push service SDK, not served): plain.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
