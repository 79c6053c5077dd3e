/*
 * Adds to the engine's activity an end method that closes the game at most once.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's own activity over the engine's activity.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Ends the game by finishing the activity, unless it is already finishing.
     */
    public void end() {
        if (!isFinishing()) {
            finish();
        }
    }
}
