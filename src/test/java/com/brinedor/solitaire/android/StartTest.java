/*
 * Launches the launcher once and checks its starting state: a resumed GameFragment in the main
 * container, portrait requested, sixteen seeded themes, and a user id that arrives later.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.pm.ActivityInfo;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.fragments.GameFragment;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.netUtils.NetSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTestBase {

    @Test
    public void launcherIntentStartsTheGameScreen() throws Exception {
        AndroidLauncher launcher = launch();

        Fragment fragment = launcher.getFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(fragment instanceof GameFragment);
        assertTrue(fragment.isResumed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        assertEquals(16, GameThemeManager.getInstance().getGameThemes().size());
        // waitFor polls until NetSharePreference holds a non-empty user id, so the test only
        // passes once that id has been stored after launch.
        waitFor(() -> !NetSharePreference.getInstance(RuntimeEnvironment.getApplication()).getUserId().isEmpty());
        assertFalse(launcher.isFinishing());
    }
}
