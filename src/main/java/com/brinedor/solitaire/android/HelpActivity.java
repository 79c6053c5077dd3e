/*
 * Shows the help screen. It locks orientation to match the launcher's current orientation, reads
 * an HTML asset into a string, and renders it in a TextView through Html.fromHtml. The back button
 * plays click sound 0 and then closes the screen.
 */
package com.brinedor.solitaire.android;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpActivity extends BaseActivity{

    private static final String TAG = "HelpActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than landscape, including undefined, gives portrait.
        if (AndroidLauncher.mCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_help);

        TextView textView = (TextView) findViewById(R.id.help_text);
        String htmlText = readFileFromAsset("files/help_doc.html");
        textView.setText(Html.fromHtml(htmlText));
    }

    /**
     * Returns the whole file as text, or null if opening or reading fails. Failures are only
     * logged at debug level.
     */
    private String readFileFromAsset(String path) {
        String result = null;
        try {
            AssetManager assetManager = getAssets();
            InputStream inputStream = assetManager.open(path);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // available() only sizes the builder. Lines are appended whatever that estimate
                // was.
                StringBuilder stringBuffer = new StringBuilder(inputStream.available());
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                    // readLine strips line terminators, so one is added back after every line,
                    // including the last.
                    stringBuffer.append(System.getProperty("line.separator"));
                }
                result = stringBuffer.toString();
            } finally {
                // Closing in finally releases the asset stream even when a read throws.
                inputStream.close();
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error while reading file from assets", ex);
        }
        return result;
    }

    public void onBack(View view) {
        ClickSoundUtil.getInstance().playSound(0);
        onBackPressed();
    }
}
