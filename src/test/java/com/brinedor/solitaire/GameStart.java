/*
 * Starts through GameTestBase.launch, which first waits for the application's theme setup. The
 * test asserts nothing, so its only results are the printed dump and the written file.
 */
package com.brinedor.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.solitaire.android.AndroidLauncher;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game under Robolectric as Android does (README: the start command), prints the
 * visible views and the JS call log, and writes a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart extends GameTestBase {

    @Test
    public void start() throws Exception {
        AndroidLauncher launcher = launch();
        // Advances the main looper's clock by two seconds and runs what falls due, letting posted
        // and delayed work from the start settle before the dump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = launcher.getWindow().getDecorView();
        System.out.println("== Visible views ==");
        print(root, "");
        System.out.println("== JS call log ==");
        for (String call : jsCalls()) {
            System.out.println(call);
        }

        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode is what
        // makes drawing into it produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids with a non-zero top byte are looked up as resource names; for example,
        // 0x7f0a0012 >>> 24 is 0x7f. Smaller ids, such as generated ones, have no entry name and
        // print no id.
        String id = view.getId() > 0 && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
