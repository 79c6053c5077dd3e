/*
 * Settings screen for the solitaire game. onCreateView inflates the layout and takes the parent
 * activity's shared CocosAssetManager, then initSubView binds every control, registers this
 * fragment as the click and checked-change listener, and calls initSettingData to show the stored
 * values. Later clicks reach onClick and toggles reach onCheckedChanged. Most changes post a
 * Runnable to the parent's GL thread, where they write the matching field and setter on assets and
 * call a named global script function with the new value. The picker listeners do their assets
 * writes on the calling thread and post only the script call. The assets field must be set before
 * initSubView runs, because initSettingData reads it.
 */
package com.brinedor.solitaire.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.HelpActivity;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.StatsActivity;
import com.brinedor.solitaire.android.dialogs.ChoiceGridDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Suit-count choices 1 to 4. They react through onClick, so the setChecked calls in
     * initSettingData never reach changeSuit.
     */
    private RadioButton radioSuit1 = null;
    private RadioButton radioSuit2 = null;
    private RadioButton radioSuit3 = null;
    private RadioButton radioSuit4 = null;
    private RadioButton radioAuto = null;
    private RadioButton radioPortrait = null;
    private RadioButton radioLandscape = null;


    /**
     * Each switch mirrors one boolean on assets. Its id selects the branch in onCheckedChanged
     * that updates that flag.
     */
    private SwitchButton checkBoxSound = null;
    private SwitchButton checkBoxBgMusic = null;
    private SwitchButton checkBoxAllWinning = null;
    private SwitchButton checkBoxScore = null;
    private SwitchButton checkBoxTime = null;
    private SwitchButton checkBoxMoves = null;
    private SwitchButton checkBoxUnrestricted = null;
    private SwitchButton checkBoxAutoHints = null;
    private SwitchButton checkBoxLeftHandMode = null;

    /**
     * Choices for the card back picker: twelve entries whose ids run 0 to 11 in array order, so an
     * entry's id always equals its index.
     */
    private static final ChoiceGridDialog.SelectObject[] cardBackImageIds = {
            new ChoiceGridDialog.SelectObject(0, R.drawable.card_back0),
            new ChoiceGridDialog.SelectObject(1, R.drawable.card_back1),
            new ChoiceGridDialog.SelectObject(2, R.drawable.card_back2),
            new ChoiceGridDialog.SelectObject(3, R.drawable.card_back3),
            new ChoiceGridDialog.SelectObject(4, R.drawable.card_back4),
            new ChoiceGridDialog.SelectObject(5, R.drawable.card_back5),
            new ChoiceGridDialog.SelectObject(6, R.drawable.card_back6),
            new ChoiceGridDialog.SelectObject(7, R.drawable.card_back7),
            new ChoiceGridDialog.SelectObject(8, R.drawable.card_back8),
            new ChoiceGridDialog.SelectObject(9, R.drawable.card_back9),
            new ChoiceGridDialog.SelectObject(10, R.drawable.card_back10),
            new ChoiceGridDialog.SelectObject(11, R.drawable.card_back11)
    };


    /**
     * Card face choices, ids 0 to 9 in array order. chooseCardFace relies on index and id being
     * equal when it passes FACE_CARD_ID as the preselected position.
     */
    private static final ChoiceGridDialog.SelectObject[] cardFaceImageIds = {
            new ChoiceGridDialog.SelectObject(0, R.drawable.card_face0),
            new ChoiceGridDialog.SelectObject(1, R.drawable.card_face1),
            new ChoiceGridDialog.SelectObject(2, R.drawable.card_face2),
            new ChoiceGridDialog.SelectObject(3, R.drawable.card_face3),
            new ChoiceGridDialog.SelectObject(4, R.drawable.card_face4),
            new ChoiceGridDialog.SelectObject(5, R.drawable.card_face5),
            new ChoiceGridDialog.SelectObject(6, R.drawable.card_face6),
            new ChoiceGridDialog.SelectObject(7, R.drawable.card_face7),
            new ChoiceGridDialog.SelectObject(8, R.drawable.card_face8),
            new ChoiceGridDialog.SelectObject(9, R.drawable.card_face9) };

    /**
     * Table background choices, thirteen entries with ids 0 to 12 matching their positions.
     */
    private static final ChoiceGridDialog.SelectObject[] backgroundImageIds = {
            new ChoiceGridDialog.SelectObject(0, R.drawable.tablecloth0),
            new ChoiceGridDialog.SelectObject(1, R.drawable.tablecloth1),
            new ChoiceGridDialog.SelectObject(2, R.drawable.tablecloth2),
            new ChoiceGridDialog.SelectObject(3, R.drawable.tablecloth3),
            new ChoiceGridDialog.SelectObject(4, R.drawable.tablecloth4),
            new ChoiceGridDialog.SelectObject(5, R.drawable.tablecloth5),
            new ChoiceGridDialog.SelectObject(6, R.drawable.tablecloth6),
            new ChoiceGridDialog.SelectObject(7, R.drawable.tablecloth7),
            new ChoiceGridDialog.SelectObject(8, R.drawable.tablecloth8),
            new ChoiceGridDialog.SelectObject(9, R.drawable.tablecloth9),
            new ChoiceGridDialog.SelectObject(10, R.drawable.tablecloth10),
            new ChoiceGridDialog.SelectObject(11, R.drawable.tablecloth11),
            new ChoiceGridDialog.SelectObject(12, R.drawable.tablecloth12) };

    /**
     * Ordered to match the orientation codes used by changeScreen and initSettingData: 0 auto, 1
     * portrait, 2 landscape.
     */
    private static final int[] orientationTextIds = { R.string.orientation_auto, R.string.orientation_portrait, R.string.orientation_landscape };

    /**
     * The parent activity's asset manager. It is read and written from both the UI thread and the
     * Runnables posted to the GL thread.
     */
    public CocosAssetManager assets;

    /**
     * Assets are fetched before initSubView, because initSubView ends by reading settings from
     * them. The view is rebuilt each time the fragment is created, so the control fields are
     * rebound on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting,container,false);

        assets = getParentActivity().assets;
        initSubView(view);

        return view;
    }

    @Override
    public String getFragmentTag() {
        return "SettingFragment";
    }




    /**
     * Casts each found view to its widget type. A layout that lacks an id or uses another widget
     * type would fail here at startup.
     */
    private void initSubView(View view){



        radioSuit1 = (RadioButton)view.findViewById(R.id.setting_btn_suit1);
        radioSuit2 = (RadioButton)view.findViewById(R.id.setting_btn_suit2);
        radioSuit3 = (RadioButton)view.findViewById(R.id.setting_btn_suit3);
        radioSuit4 = (RadioButton)view.findViewById(R.id.setting_btn_suit4);

        radioAuto = (RadioButton)view.findViewById(R.id.setting_btn_auto);
        radioPortrait = (RadioButton)view.findViewById(R.id.setting_btn_protrait);
        radioLandscape = (RadioButton)view.findViewById(R.id.setting_btn_landscape);

        checkBoxSound = (SwitchButton) view.findViewById(R.id.setting_item_check_sound);
        checkBoxAllWinning = (SwitchButton) view.findViewById(R.id.setting_item_check_allWinning);
        checkBoxBgMusic = (SwitchButton) view.findViewById(R.id.setting_item_check_backgroundMusic);
        checkBoxMoves = (SwitchButton) view.findViewById(R.id.setting_item_check_showMove);
        checkBoxTime = (SwitchButton) view.findViewById(R.id.setting_item_check_showTime);
        checkBoxScore = (SwitchButton) view.findViewById(R.id.setting_item_check_showScore);
        checkBoxUnrestricted = (SwitchButton) view.findViewById(R.id.setting_item_check_unrestrictedDeal);
        checkBoxAutoHints = (SwitchButton) view.findViewById(R.id.setting_item_check_autoHint);
        checkBoxLeftHandMode = (SwitchButton) view.findViewById(R.id.setting_item_check_leftHandMode);

        // Stats, help, the suit and orientation radios, and back/exit all share onClick, which
        // tells them apart by view id.
        view.findViewById(R.id.setting_item_stats).setOnClickListener(this);
        view.findViewById(R.id.setting_item_help).setOnClickListener(this);

        view.findViewById(R.id.setting_btn_suit1).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_suit2).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_suit3).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_suit4).setOnClickListener(this);

        view.findViewById(R.id.setting_btn_auto).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_protrait).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_landscape).setOnClickListener(this);


        // Checked-change listeners are registered before initSettingData sets the switch states.
        checkBoxSound.setOnCheckedChangeListener(this);
        checkBoxAllWinning.setOnCheckedChangeListener(this);
        checkBoxBgMusic.setOnCheckedChangeListener(this);
        checkBoxMoves.setOnCheckedChangeListener(this);
        checkBoxTime.setOnCheckedChangeListener(this);
        checkBoxScore.setOnCheckedChangeListener(this);
        checkBoxUnrestricted.setOnCheckedChangeListener(this);
        checkBoxAutoHints.setOnCheckedChangeListener(this);
        checkBoxLeftHandMode.setOnCheckedChangeListener(this);

        view.findViewById(R.id.setting_btn_back).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_exit).setOnClickListener(this);

        // alternate row backgrounds: transparent and faint white
        ViewGroup  itemsContainer = (ViewGroup) view.findViewById(R.id.items_container);
        // Example: with five rows, rows 0, 2 and 4 get colour 0 (fully transparent) and rows 1 and
        // 3 get 0x1affffff, white at alpha 0x1a, 26 of 255 or about 10 percent.
        int count = itemsContainer.getChildCount();
        for(int i=0;i< count; i++){
            if(i%2 == 0){
                itemsContainer.getChildAt(i).setBackgroundColor(0);
            }
            else {
              itemsContainer.getChildAt(i).setBackgroundColor(0x1affffff);
            }
        }

        // Runs last so that every field it touches has already been bound above.
        initSettingData();
    }

    /**
     * Holds the one shared fragment handed out by instance().
     */
    private static SettingFragment instance = null;

    /**
     * Creates the fragment on the first call and returns that same object afterwards. Its fields
     * and listeners therefore persist between showings, while onCreateView rebinds the views.
     */
    public static SettingFragment instance() {
        if(instance == null){
            instance = new SettingFragment();
        }


        return instance;
    }

    /**
     * Copies stored settings into the controls. Suit and orientation are set on each radio
     * explicitly, so the result does not depend on any layout default for those values.
     */
    private void initSettingData(){
        // Values 2, 3 and 4 select their own button. Any other value, 1 or unexpected ones such as
        // 0 or 5 included, falls through to the one-suit button.
        int suit = assets.SUIT_NUM;
        if(suit == 2){
            radioSuit1.setChecked(false);
            radioSuit2.setChecked(true);
            radioSuit3.setChecked(false);
            radioSuit4.setChecked(false);
        }else if(suit == 3){
            radioSuit1.setChecked(false);
            radioSuit2.setChecked(false);
            radioSuit3.setChecked(true);
            radioSuit4.setChecked(false);
        }else if(suit == 4){
            radioSuit1.setChecked(false);
            radioSuit2.setChecked(false);
            radioSuit3.setChecked(false);
            radioSuit4.setChecked(true);
        }else {
            radioSuit1.setChecked(true);
            radioSuit2.setChecked(false);
            radioSuit3.setChecked(false);
            radioSuit4.setChecked(false);
        }


        // Only 0, 1 and 2 are handled. Any other value leaves all three orientation radios in
        // whatever state the layout gave them.
        int orientation = assets.ORIENTATION;
        if(orientation == 0){
            radioAuto.setChecked(true);
            radioPortrait.setChecked(false);
            radioLandscape.setChecked(false);

        }else if(orientation == 1){
            radioAuto.setChecked(false);
            radioPortrait.setChecked(true);
            radioLandscape.setChecked(false);
        }
        else if(orientation == 2){
            radioAuto.setChecked(false);
            radioPortrait.setChecked(false);
            radioLandscape.setChecked(true);
        }

        // Refreshes the three image id fields from their getters. The picker dialogs later pass
        // these fields as the preselected entry.
        assets.FACE_CARD_ID = assets.getFaceCardID();
        assets.BACK_CARD_ID = assets.getBackCardID();
        assets.TABLE_CLOTH_ID = assets.getBackgroundID();

        // The nine switches take their initial state straight from the matching boolean fields.
        checkBoxSound.setChecked(assets.SOUND_ENABLED);
        checkBoxBgMusic.setChecked(assets.BG_MUSIC);
        checkBoxAllWinning.setChecked(assets.ALL_WINNING);
        checkBoxMoves.setChecked(assets.SHOW_MOVES);
        checkBoxTime.setChecked(assets.SHOW_TIME);
        checkBoxScore.setChecked(assets.SHOW_SCORE);
        checkBoxUnrestricted.setChecked(assets.UNRESTRICTED);
        checkBoxAutoHints.setChecked(assets.AUTO_HINTS);
        checkBoxLeftHandMode.setChecked(assets.LEFT_HAND_MODE);
    }

    /**
     * Linear search for the drawable paired with an id. It stops at the first match and returns 0
     * when no entry has that id, for example id 20 in cardFaceImageIds.
     */
    private static int findResId(ChoiceGridDialog.SelectObject[] arr, int id){
        int resId = 0;
        for(ChoiceGridDialog.SelectObject obj : arr){
            if(obj.id == id){
                resId = obj.resId;
                break;
            }
        }
        return resId;
    }


    /**
     * Dispatches on the clicked view's id. Ids without a case, such as the switches, which use
     * onCheckedChanged instead, do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.setting_btn_back:
                // Hands back navigation to the parent activity and passes this fragment so the
                // parent knows which screen is leaving.
                getParentActivity().onFragmentBack(this);
                break;

            case R.id.setting_btn_exit:
                getParentActivity().exitGame();
                break;


            case R.id.setting_btn_suit1:
                changeSuit(1);
                break;
            case R.id.setting_btn_suit2:
                changeSuit(2);
                break;

            case R.id.setting_btn_suit3:
                changeSuit(3);
                break;

            case R.id.setting_btn_suit4:
                changeSuit(4);
                break;

            case R.id.setting_btn_auto:
                changeScreen(0);
                break;
            case R.id.setting_btn_protrait:
                changeScreen(1);
                break;
            case R.id.setting_btn_landscape:
                changeScreen(2);
                break;

            // Logs an analytics event before opening the stats screen. Help opens its screen
            // without logging.
            case R.id.setting_item_stats:
                EventLogUtil.logEvent("Setting分数历史记录","查看分数","");
                startActivity(new Intent(getActivity(), StatsActivity.class));
                break;
            case R.id.setting_item_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;

        }
    }


    /**
     * Suit codes arrive as 1 to 4 from onClick. The value is final so the Runnable can capture it.
     */
    private void changeSuit(final int val){
        // The check and update run on the GL thread, so SUIT_NUM is compared with the value that
        // thread currently sees.
        getParentActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Re-selecting the current suit count skips the store, the script call and the
                // event log. Picking 3 while SUIT_NUM is 3 does nothing.
                if(assets.SUIT_NUM != val) {
                    assets.SUIT_NUM = val;
                    assets.setSuitNum(val);
                    getParentActivity().callJSGlobalFunc("g_settingColorSuit",String.valueOf(val));
                    EventLogUtil.logEvent("牌的花色修改", "花色种类", "" + val);
                }
            }
        });

        // Sits outside the Runnable, so the toast appears on every suit click, including one that
        // changes nothing.
        Toast.makeText(getActivity(), R.string.change_suit, Toast.LENGTH_SHORT).show();
    }

    /**
     * Orientation code from onClick: 0 auto, 1 portrait, 2 landscape.
     */
    private void changeScreen(final int val){
        getParentActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // No equality check here: every click rewrites the stored value and reapplies it
                // on the activity, even when it is unchanged.
                assets.ORIENTATION = val;
                assets.setOrientation(val);
                getParentActivity().setOrientation(val);

                // The script receives a different code than the stored one. Landscape (2) sends
                // "1", portrait (1) sends "0", and auto (0) sends nothing at all.
                if(val == 2){
                    getParentActivity().callJSGlobalFunc("g_settingOrientatation","1");
                }else if(val  == 1){
                    getParentActivity().callJSGlobalFunc("g_settingOrientatation","0");
                }
            }
        });
    }

    /**
     * Builds its dialog directly rather than through showItemDlg so that it can set a single
     * column. FACE_CARD_ID is passed as the preselected position, which works because ids match
     * indexes.
     */
    private void chooseCardFace(){
        ChoiceGridDialog dialog = new ChoiceGridDialog(getActivity(), getString(R.string.title_select_card_face), cardFaceImageIds, assets.FACE_CARD_ID);
        dialog.setNumColumns(1);
        dialog.setListener(new ChoiceGridDialog.ChoiceClickListener() {
            @Override
            public void onChoiceClick(int index) {
                // Maps the clicked position back to a choice id. The assets field and setter are
                // updated on the calling thread, and only the script call is posted to the GL
                // thread.
                final int id = cardFaceImageIds[index].id;
                assets.FACE_CARD_ID = id;
                assets.setFaceCardID(id);

                // The id is captured as a final local, so the posted Runnable sends the value
                // chosen at click time.
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        getParentActivity().callJSGlobalFunc("g_settingCardFace",String.valueOf(id));
                    }
                });

                // Logs the position rather than the id. In these arrays the two values are the
                // same.
                EventLogUtil.logEvent("更换牌面","ID",""+index);
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the face picker but with the default dialog columns: store the id, persist it
     * through the setter, then tell the script on the GL thread.
     */
    private void chooseCardBack(){
        showItemDlg(R.string.title_select_card_back, cardBackImageIds, assets.BACK_CARD_ID, new ChoiceGridDialog.ChoiceClickListener() {
            @Override
            public void onChoiceClick(int index) {
                // The position clicked in cardBackImageIds selects the id that becomes
                // BACK_CARD_ID.
                final int id = cardBackImageIds[index].id;
                assets.BACK_CARD_ID = id;
                assets.setBackCardID(id);

                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        getParentActivity().callJSGlobalFunc("g_settingCardback",String.valueOf(id));
                    }
                });

                EventLogUtil.logEvent("更换牌背","ID",""+index);
            }
        });
    }

    /**
     * Background picker. Its current choice comes from TABLE_CLOTH_ID and its result goes to
     * g_settingBackground.
     */
    private void chooseBackground(){
        showItemDlg(R.string.title_select_background, backgroundImageIds, assets.TABLE_CLOTH_ID, new ChoiceGridDialog.ChoiceClickListener() {
            @Override
            public void onChoiceClick(int index) {
                final int id = backgroundImageIds[index].id;
                assets.TABLE_CLOTH_ID = id;
                assets.setBackgroundID(id);
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        getParentActivity().callJSGlobalFunc("g_settingBackground",String.valueOf(id));
                    }
                });

                EventLogUtil.logEvent("更换桌面","ID",""+index);
            }
        });
    }

    /**
     * Shared dialog builder. Despite its name, curChooseIndex receives a stored id, which marks
     * the right entry only while ids equal positions.
     */
    private void showItemDlg(int titleTextId, ChoiceGridDialog.SelectObject[] resIds, int curChooseIndex, ChoiceGridDialog.ChoiceClickListener listener){
        ChoiceGridDialog dialog = new ChoiceGridDialog(getActivity(), getString(titleTextId), resIds, curChooseIndex);
        dialog.setListener(listener);
        dialog.show();
    }


    /**
     * isChecked is final so each posted Runnable can capture it. Every branch stores the flag on
     * assets and forwards it to the script as the text "true" or "false".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Only the nine switch ids are handled. Any other button is ignored.
        switch(buttonView.getId()){
            case R.id.setting_item_check_sound:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        assets.SOUND_ENABLED = isChecked;
                        assets.setSoundEnabled(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingSoundStatus", String.valueOf(isChecked));
                        // Besides the script, the native click-sound helper is also switched on or
                        // off, so both sound paths follow the switch.
                        ClickSoundUtil.getInstance().setSoundEnable(isChecked);

                    }
                });

                break;
            case R.id.setting_item_check_backgroundMusic:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Background music is stored in two places, GlobalData and assets, and is
                        // then passed on to both the script and the native sound helper.
                        GlobalData.setBackgroundMusicEnable(getActivity(), isChecked);

                        assets.BG_MUSIC = isChecked;
                        assets.setBgMusic(isChecked);

                        getParentActivity().callJSGlobalFunc("g_nativeCall_settingBgMusic", String.valueOf(isChecked));
                        ClickSoundUtil.getInstance().setBgMusicEnable(isChecked);

                    }
                });
                break;
            case R.id.setting_item_check_allWinning:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The change flag is computed before the assignment. The event is
                        // therefore logged only when the stored value actually flips, while the
                        // store and the script call run every time.
                        boolean changed = assets.ALL_WINNING != isChecked;
                        assets.ALL_WINNING = isChecked;
                        assets.setAllWinning(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingWinningStatus", String.valueOf(isChecked));

                        // Setting the same value again updates assets and the script but logs no
                        // event.
                        if(changed){
                            EventLogUtil.logEvent("修改活局设置", "是否开启活局", "" + isChecked);
                        }
                    }
                });
                break;
            case R.id.setting_item_check_showScore:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        assets.SHOW_SCORE = isChecked;
                        assets.setShowScore(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingShowScore", String.valueOf(isChecked));
                    }
                });
                break;
            case R.id.setting_item_check_showTime:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        assets.SHOW_TIME = isChecked;
                        assets.setShowTime(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingShowTime", String.valueOf(isChecked));
                    }
                });
                break;
            case R.id.setting_item_check_showMove:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        assets.SHOW_MOVES = isChecked;
                        assets.setShowMoves(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingShowMoves", String.valueOf(isChecked));
                    }
                });
                break;
            case R.id.setting_item_check_unrestrictedDeal:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern as the all-winning switch: the event is logged only when
                        // UNRESTRICTED changes value.
                        boolean changed = assets.UNRESTRICTED != isChecked;
                        assets.UNRESTRICTED = isChecked;
                        assets.setUnrestricted(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingUnrestrictedDeal", String.valueOf(isChecked));

                        if(changed){

                            EventLogUtil.logEvent("修改UnrestrictedDeal", "是否开启UnrestrictedDeal", "" + isChecked);

                        }
                    }
                });
                break;
            case R.id.setting_item_check_autoHint:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        assets.AUTO_HINTS = isChecked;
                        assets.setAutoHints(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingAutoHints", String.valueOf(isChecked));
                    }
                });
                break;
            case R.id.setting_item_check_leftHandMode:
                getParentActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        assets.LEFT_HAND_MODE = isChecked;
                        assets.setLeftHandMode(isChecked);

                        getParentActivity().callJSGlobalFunc("g_settingLeftHandMode", String.valueOf(isChecked));
                    }
                });
                break;
        }
    }

}
