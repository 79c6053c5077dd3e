/*
 * Answers whether a network is connected and fetches the theme list from the configured server.
 * getGameThemes reads the URL, starts an asynchronous GET and returns at once. The response body
 * is later parsed into GameTheme objects and handed to the caller's listener, and any parse error
 * is reported through the same onFailure as a failed request.
 */
package com.brinedor.solitaire.netUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state and the theme server. The server's address is the "theme_server_url" setting in the
 * "net_util" preferences; its list is a JSON array of themes in GameTheme's JSON form.
 */
public class NetUtil {
    public static final String PREFERENCES_NAME = "net_util";
    public static final String KEY_THEME_SERVER_URL = "theme_server_url";
    private static final String DEFAULT_THEME_SERVER_URL = "http://cdn.example/game/cocos/game_themes.json";

    private static NetUtil instance = null;

    /**
     * The one instance is built lazily on first use.
     */
    public static NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public interface NetGameThemeListener {
        void onSuccess(List<GameTheme> gameThemes);

        void onFailure(int statusCode, String error);
    }

    public void getGameThemes(final NetGameThemeListener listener) {
        // The URL is read on every call, so changing the preference affects the next fetch without
        // a restart.
        String url = GameApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_THEME_SERVER_URL, DEFAULT_THEME_SERVER_URL);
        new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<GameTheme> gameThemes = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(new String(responseBody, "UTF-8"));
                    // Each element goes through GameTheme.from, so one bad element fails the whole
                    // list and nothing partial is delivered.
                    for (int i = 0; i < array.length(); i++) {
                        gameThemes.add(GameTheme.from(array.getJSONObject(i)));
                    }
                } catch (JSONException | java.io.UnsupportedEncodingException e) {
                    // A body that is not a valid array also lands here, with the status of the
                    // successful response, for example 200, so the status alone does not tell a
                    // server error from a parse error.
                    listener.onFailure(statusCode, "" + e);
                    return;
                }
                listener.onSuccess(gameThemes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the Throwable's string form is passed on, not the response body.
                listener.onFailure(statusCode, "" + error);
            }
        });
    }
}
