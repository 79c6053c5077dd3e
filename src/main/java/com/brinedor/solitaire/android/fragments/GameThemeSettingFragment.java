/*
 * Shows the game themes in a ThemeAdapter and delays applying a choice until the screen is left.
 * Adapter callbacks and the custom-theme activity only record the pick in toApplyGameTheme.
 * onBackPressed then sends its face, back and table ids to the launcher and saves its id, unless
 * it already equals the current theme. A single instance is shared through getInstance().
 */
package com.brinedor.solitaire.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.CustomGameThemeActivity;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.ThemeAdapter;
import com.brinedor.solitaire.netUtils.NetUtil;

import java.util.List;

public class GameThemeSettingFragment extends BaseFragment implements View.OnClickListener, ThemeAdapter.OperateListener {
    private static GameThemeSettingFragment instance = null;
    private ThemeAdapter listAdapter;
    private ListView mListView;
    private List<GameTheme> items;
    private boolean isDailyMode = false;
    private boolean isFromSetting = false;
    /**
     * The pending theme; null means leaving the screen changes nothing. It is set by
     * onChangeGameTheme or by a successful custom-theme result, and this class never clears it.
     */
    private GameTheme toApplyGameTheme = null;

    public static GameThemeSettingFragment getInstance() {
        if (instance == null) {
            instance = new GameThemeSettingFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_theme_lists, container, false);
        initView(rootView);
        InterstitialAdManager adManager = InterstitialAdManager.getInstance(getActivity());
        adManager.settingShowAD();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so a new NetFaultDialog appears each time the screen
        // comes back without a connection.
        if (!NetUtil.isNetworkConnected(getActivity())) {
            new NetFaultDialog(getActivity()).show();
        }
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.theme_btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.theme_btn_custom).setOnClickListener(this);
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        items = GameThemeManager.getInstance().getGameThemes();
        Log.d("GameThemeSet", "items--->" + items.size());
        listAdapter = new ThemeAdapter(getActivity(), this);
        mListView.setAdapter(listAdapter);
        listAdapter.setList(items);
        // The adapter is told the theme saved in GameThemeManager, not toApplyGameTheme, so a
        // pending pick that has not been applied is not reflected when the view is rebuilt.
        listAdapter.notifyCurGameThemeChanged(GameThemeManager.getInstance().getNowGameTheme());
    }

    @Override
    public String getFragmentTag() {
        return "GameThemeSettingFragment";
    }

    @Override
    public void onBackPressed() {
        if (toApplyGameTheme != null) {
            GameTheme currentGameTheme = GameThemeManager.getInstance().getNowGameTheme();
            // The pending theme is applied when there is no current theme, the current id is -1,
            // or equals reports a difference. Example: if the current theme with id 3 equals the
            // pending one, both the launcher call and the save are skipped; with a current id of
            // -1 it is applied even if equal.
            if ( currentGameTheme == null || currentGameTheme.getThemeId() == -1 || !currentGameTheme.equals(toApplyGameTheme) ) {
                getParentActivity().changeGameTheme(toApplyGameTheme.getCardFaceID(), toApplyGameTheme.getCardBackID(),
                        toApplyGameTheme.getCardTableID());
                GameThemeManager.getInstance().saveCurrentGameThemeId(toApplyGameTheme.getThemeId());
            }
        }
        // BaseFragment.onBackPressed passes this fragment to the launcher's onFragmentBack, and
        // this happens only after any theme has been applied.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by GlobalData.isFastClick, are dropped before the click
        // sound plays.
        if (GlobalData.isFastClick()) {
            return;
        }
        ClickSoundUtil.getInstance().playSound(0);
        switch (v.getId()) {
        case R.id.theme_btn_back:
            onBackPressed();
            break;
        case R.id.theme_btn_custom:
            EventLogUtil.logEvent("Theme--进入主题自定义");
            // Request code 9 has to match the check in onActivityResult.
            startActivityForResult(new Intent(getActivity(), CustomGameThemeActivity.class), 9);
            getParentActivity().overridePendingTransition(R.anim.activity_leftin, 0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only on RESULT_OK is the custom theme made pending, and leaving the screen applies it.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            toApplyGameTheme = GameThemeManager.getInstance().getCustomGameTheme();
            EventLogUtil.logEvent("Theme--应用自定义主题");
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 改变游戏页面主题
    @Override
    public void onChangeGameTheme(GameTheme gameTheme) {
        // This only records the choice; the game screen does not change until onBackPressed.
        toApplyGameTheme = gameTheme;
    }

    @Override
    public void gotoChallenge() {
    }

    @Override
    public void gotoNormalGame() {
        // The guard is needed because onBackPressed dereferences the static parent activity, which
        // is null while no launcher is attached.
        if (getParentActivity() != null) {
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes true for landscape and false for any other orientation.
        listAdapter.changeScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void setInDailyMode(boolean inDailyMode) {
        this.isDailyMode = inDailyMode;
    }

    // 记录是否从设置界面进入
    public void setIsFromSetting(boolean isFromSetting) {
        this.isFromSetting = isFromSetting;
    }

    public boolean isFromSetting() {
        return isFromSetting;
    }
}
