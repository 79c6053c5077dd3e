package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine's Java-to-JS bridge. There is no JS engine: each script is kept in
 * order and logged, and this is the JS call log.
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Always returns 1 and runs nothing, while the engine's bridge evaluates the script as JS.
     */
    public static int evalString(String value) {
        scripts.add(value);
        Log.i("JSBridge", value);
        return 1;
    }

    /**
     * The scripts evaluated so far, oldest first.
     */
    public static List<String> getScripts() {
        return scripts;
    }
}
