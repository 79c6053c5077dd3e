package com.brinedor.solitaire.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.dialogs.FiveFractionDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotRecords extends GameTestBase {
    static void shot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(name)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void s() throws Exception {
        AndroidLauncher l = launch();
        StatsActivity st = Robolectric.buildActivity(StatsActivity.class).setup().get();
        idle();
        shot(st.getWindow().getDecorView(), "/tmp/records-stats.png");
        FiveFractionDialog d = new FiveFractionDialog(l);
        d.show();
        idle();
        d.findViewById(R.id.five_dlg_star3).performClick();
        idle();
        shot(d.getWindow().getDecorView(), "/tmp/records-dialog.png");
    }
}
