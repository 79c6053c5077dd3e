/*
 * Fills the theme list's rows from a list of GameTheme and turns a row tap into one of three
 * actions: choosing the theme through OperateListener, starting its download through
 * GameThemeManager, or showing the unlock dialog that fits its condition. Each row view carries
 * its theme as its tag, so one click listener serves every row. The most recently constructed
 * adapter is kept in a static field. Download listeners made here post every start, progress,
 * completion or failure to the main thread and refresh that adapter, reading its list and context
 * directly.
 */
package com.brinedor.solitaire.android.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.BaseDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemePlayCountDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeTopScoreDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the theme screen: preview, name, and the current mark, the lock or the download state.
 * A tap picks a usable theme, downloads an online one, or opens the unlock dialog of a locked one.
 */
public class ThemeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Callbacks to the screen hosting the list: a usable theme was chosen, or the unlock dialog's
     * button asks for the challenge or the normal game.
     */
    public interface OperateListener {
        void onChangeGameTheme(GameTheme gameTheme);

        void gotoChallenge();

        void gotoNormalGame();
    }

    /** The list on screen, told when a download changes. */
    private static ThemeAdapter shownAdapter = null;

    private Context context;
    private OperateListener operateListener;
    private List<GameTheme> list = new ArrayList<>();
    /**
     * The theme drawn with the current mark. It is compared by equals, so any equal instance
     * matches, and null marks no row.
     */
    private GameTheme curGameTheme = null;
    /**
     * Picks the portrait or landscape preview in getView. It is set once from the configuration
     * and later changed only through changeScreenOrientation.
     */
    private boolean isLandscape;

    public ThemeAdapter(Context context, OperateListener operateListener) {
        this.context = context;
        this.operateListener = operateListener;
        this.isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Each new adapter takes over the static slot, so download updates always go to the last
        // one built, even after an older screen is gone.
        shownAdapter = this;
    }

    /**
     * The list is kept, not copied, and the download listeners may later replace its entries on
     * the main thread.
     */
    public void setList(List<GameTheme> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void notifyCurGameThemeChanged(GameTheme gameTheme) {
        this.curGameTheme = gameTheme;
        notifyDataSetChanged();
    }

    public void changeScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GameTheme getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getThemeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its click listener, so only a freshly inflated one needs it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false);
            convertView.setOnClickListener(this);
        }
        GameTheme theme = list.get(position);
        // The tag is reset on every bind, because a recycled view may still carry the theme of the
        // row it showed before.
        convertView.setTag(theme);

        ImageView preview = (ImageView) convertView.findViewById(R.id.theme_item_preview);
        String name = theme.getPreview(isLandscape);
        // A non-empty preview name is looked up as a drawable of this package. getIdentifier gives
        // 0 when none exists, and the preview then comes from its URL.
        int resId = TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            // Without this, a URL load still pending on this recycled ImageView could finish later
            // and overwrite the bundled image.
            ImageLoader.getInstance().cancelDisplayTask(preview);
            preview.setImageResource(resId);
        } else {
            ImageLoader.getInstance().displayImage(theme.getPreviewUrl(isLandscape), preview);
        }
        ((TextView) convertView.findViewById(R.id.theme_item_name)).setText(theme.getThemeName());

        ImageView mark = (ImageView) convertView.findViewById(R.id.theme_item_mark);
        TextView state = (TextView) convertView.findViewById(R.id.theme_item_state);
        // Both start hidden because a recycled row keeps the visibility of its last theme; at most
        // one of them is shown again below.
        mark.setVisibility(View.GONE);
        state.setVisibility(View.GONE);
        // The order decides what a row shows: the current theme gets its mark even if it is also
        // locked or online, and a locked theme shows the lock rather than the download state.
        if (theme.equals(curGameTheme)) {
            mark.setImageResource(R.drawable.theme_mark_current);
            mark.setVisibility(View.VISIBLE);
        } else if (theme.isLocked()) {
            mark.setImageResource(R.drawable.theme_mark_lock);
            mark.setVisibility(View.VISIBLE);
        } else if (theme.getStoreType() == GameTheme.Type.online) {
            GameThemeManager.DownloadGameThemeListener listener =
                    GameThemeManager.getInstance().getDownloadGameThemeListener(theme.getThemeId());
            // Only a download started by this class has a percent to show; with no listener, or
            // one of another kind, the row offers the download. For example, a percent of 42 is
            // formatted into the theme_downloading text.
            if (listener instanceof ThemeDownloadListener) {
                state.setText(context.getString(R.string.theme_downloading, ((ThemeDownloadListener) listener).percent));
            } else {
                state.setText(R.string.theme_download);
            }
            state.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        GameTheme theme = (GameTheme) v.getTag();
        if (theme.isLocked()) {
            showUnlockDialog(theme);
        } else if (theme.getStoreType() == GameTheme.Type.online) {
            GameThemeManager manager = GameThemeManager.getInstance();
            // A theme already downloading keeps its one listener, so repeated taps start nothing.
            // The refresh makes the tapped row show its progress at once.
            if (manager.getDownloadGameThemeListener(theme.getThemeId()) == null) {
                manager.downloadGameTheme(theme, makeDownloadListener(theme));
                notifyDataSetChanged();
            }
        } else {
            // The theme is marked here first, so the list shows it as current before the listener
            // acts on it.
            notifyCurGameThemeChanged(theme);
            operateListener.onChangeGameTheme(theme);
        }
    }

    private void showUnlockDialog(GameTheme theme) {
        GameTheme.UnlockCondition condition = theme.getUnlockCondition();
        BaseDialog dialog;
        // Any challenge count above zero makes it a challenge unlock; for example, medalCount 0
        // and diamondCount 2 give UnlockThemeDialog. Otherwise a positive play count gives the
        // play-count dialog, and everything else gives the top-score dialog.
        final boolean isChallenge = condition.medalCount > 0 || condition.diamondCount > 0
                || condition.crownCount > 0 || condition.cupCount > 0;
        if (isChallenge) {
            dialog = new UnlockThemeDialog(context, theme);
        } else if (condition.getPlayCount() > 0) {
            dialog = new UnlockThemePlayCountDialog(context, theme);
        } else {
            dialog = new UnlockThemeTopScoreDialog(context, theme);
        }
        // The dialog's button, whatever its index, leads to where the condition can be met: the
        // challenge for challenge counts, the normal game otherwise.
        dialog.setListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onClick(int index) {
                if (isChallenge) {
                    operateListener.gotoChallenge();
                } else {
                    operateListener.gotoNormalGame();
                }
            }
        });
        dialog.show();
    }

    /**
     * A listener that keeps the download's progress for the list and tells the shown list of each
     * change; a finished theme replaces its row, a failure is told in a toast.
     */
    public static GameThemeManager.DownloadGameThemeListener makeDownloadListener(GameTheme gameTheme) {
        return new ThemeDownloadListener(gameTheme);
    }

    static class ThemeDownloadListener implements GameThemeManager.DownloadGameThemeListener {
        private final GameTheme gameTheme;
        /**
         * Written by onProgress on whatever thread the download reports from and read by getView
         * on the main thread, hence volatile. It keeps its last value when the total is unknown.
         */
        private volatile int percent = 0;

        ThemeDownloadListener(GameTheme gameTheme) {
            this.gameTheme = gameTheme;
        }

        @Override
        public void onStart() {
            notifyShownAdapter(null);
        }

        @Override
        public void onProgress(int downloadBytes, int totalBytes, float speed) {
            if (totalBytes > 0) {
                // The product is taken as a long so that large files cannot overflow int. For
                // example, 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
                percent = (int) (downloadBytes * 100L / totalBytes);
            }
            notifyShownAdapter(null);
        }

        @Override
        public void onFailed(String error) {
            notifyShownAdapter(error);
        }

        @Override
        public void onComplete() {
            notifyShownAdapter(null);
        }

        private void notifyShownAdapter(final String error) {
            // Every callback moves to the main thread, because the adapter's list and views may
            // only be touched there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is read when the post runs, not when it is made, so a screen
                    // rebuilt during the download still gets the update. With no adapter the
                    // update is dropped, toast included.
                    ThemeAdapter adapter = shownAdapter;
                    if (adapter == null) {
                        return;
                    }
                    int index = adapter.list.indexOf(gameTheme);
                    // Rows are found by equals. Once the theme is no longer online, its row takes
                    // this listener's instance, so the next bind draws it as usable instead of
                    // offering the download again.
                    if (index >= 0 && gameTheme.getStoreType() != GameTheme.Type.online) {
                        adapter.list.set(index, gameTheme);
                    }
                    adapter.notifyDataSetChanged();
                    // Only onFailed passes an error, so only a failure shows the toast, which
                    // names the theme.
                    if (error != null) {
                        Toast.makeText(adapter.context, adapter.context.getString(R.string.theme_download_failed,
                                gameTheme.getThemeName()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
