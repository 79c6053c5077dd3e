/*
 * Turns a function name and one argument into JavaScript source and runs it through the engine's
 * bridge.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Builds calls of global JS functions and hands them to the engine.
 */
public class JSUtility {

    /**
     * Calls funcName with str as a JS string literal, quoted and escaped.
     */
    public static void callJSGlobalFunc(String funcName, String str) {
        // For example, the text a"b becomes funcName("a\"b"), so any text arrives as a single
        // string.
        Cocos2dxJavascriptJavaBridge.evalString(funcName + "(" + JSONObject.quote(str) + ")");
    }

    /**
     * Calls funcName with jsonStr passed as it is, as a JS object.
     */
    public static void callJSGlobalFuncWithJson(String funcName, String jsonStr) {
        // The text becomes source as it is, so it must be a valid expression; for example, {"a":1}
        // gives funcName({"a":1}).
        Cocos2dxJavascriptJavaBridge.evalString(funcName + "(" + jsonStr + ")");
    }
}
