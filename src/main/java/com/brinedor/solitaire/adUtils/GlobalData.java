/*
 * Holds app-wide settings and small helpers. Most members are static and read or write boolean
 * flags in one private SharedPreferences file; each getter returns false for a null context, and
 * each setter returns whether its commit succeeded. The lazily created singleton holds the only
 * instance state, a map of ad ids that falls back to same-named BuildConfig fields. Other helpers
 * open store pages and mail composers, build a game-start Message, and throttle rapid taps.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.solitaire.Helper.Variables;
import com.brinedor.solitaire.android.BuildConfig;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局游戏配置
 */
public class GlobalData {

    private static GlobalData instance = null;

    /**
     * Lazily creates the single instance and takes the class lock only while the field is still
     * null.
     */
    public static GlobalData instance() {
        if (instance == null) {
            synchronized (GlobalData.class) {
                if (instance == null) {
                    instance = new GlobalData();
                }
            }
        }
        return instance;
    }
    /**
     * Name of the preferences file that holds every flag below.
     */
    private static final String NAME="app_setting";

    private static String HISTORY_LOAD_TIME_NAME = "HISTORY_LOAD_TIME_NAME";
    private static String HISTORY_LOAD_TIME_KEY = "HISTORY_LOAD_TIME_KEY";

    private NativeContentAd nativeContentAd=null;
    private long loadSecTime=0;

    /**
     * Stores the "isAppUsed" flag with a synchronous commit; with a null context nothing is
     * written and false is returned.
     */
    public static boolean setAppUsed(Context activity, boolean isUsed){
        boolean success=false;
        if(activity!=null){
            SharedPreferences sharedPreferences= activity.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putBoolean("isAppUsed",isUsed);
            success=editor.commit();
        }
        return success;
    }

    /**
     * Inverts the stored flag, so a fresh install with no key reports true until
     * setAppUsed(context, true) runs; a null context reports false.
     */
    public static boolean isAppFirstUse(Context activity){
        boolean firstUse=false;
        if(activity!=null){
            SharedPreferences sharedPreferences= activity.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            firstUse=!sharedPreferences.getBoolean("isAppUsed",false);
        }

        return firstUse;
    }

    public static boolean setDailyChallengeMode(Context context, boolean isDailyChallengeMode) {
        boolean success = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isDailyChallengeMode", isDailyChallengeMode);
            success = editor.commit();
        }
        return success;
    }

    public static boolean isDailyChallengeMode(Context context) {
        boolean isMode = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isMode = sharedPreferences.getBoolean("isDailyChallengeMode", false);
        }
        return isMode;
    }

    /**
     * Per-instance map from a lookup key to an ad id, filled by addKeyValueToIdsMap.
     */
    private Map<String,String> adIds=new HashMap<>();

    /**
     * Recreates the map if it is null; a repeated key replaces the earlier id.
     */
    public void addKeyValueToIdsMap(String key,String adid){
        if(adIds==null){
            adIds=new HashMap<String, String>();
        }
        adIds.put(key, adid);
    }

    /**
     * Checks the map first; if the key is absent or maps to an empty string, reads the public
     * static BuildConfig field of the same name by reflection. If that field does not exist, the
     * exception is printed and the map's value is returned, or null if there was none.
     */
    public String getAdIdFromIdsMap(String key){
        String adid=null;
        if(adIds!=null&&adIds.size()>0){
            adid=adIds.get(key);
        }
        if(adid==null||adid.length()==0){
            try {
                Field idField = BuildConfig.class.getField(key);
                // get(null) works because the field is static, and toString turns a non-String
                // constant into text.
                adid=idField.get(null).toString();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return adid;
    }


    private static long lastClickTime;
    /**
     * Tap throttle: a call less than 500 ms after the last accepted one returns true and leaves
     * the timestamp alone. Calls at t, t+300 and t+600 ms give false, true, false. synchronized
     * keeps the check and the update together across threads.
     */
    public static synchronized boolean isFastClick(){
        long time=System.currentTimeMillis();
        boolean  isLimit=false;
        if (time-lastClickTime<500){
            isLimit=true;
        }else {
            lastClickTime=time;
        }
        return isLimit;
    }

    private static final String DAILY_CHALLENGE_IS_THREE_KEY = "daily_challenge_is_three";
    /**
     * Reads the daily-challenge three-card flag; false when unset or when the context is null.
     */
    public static boolean getDailyChallengeTaskMode(Context context){
        boolean result=false;
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            result=sharedPreferences.getBoolean(DAILY_CHALLENGE_IS_THREE_KEY,false);
        }
        return  result;
    }


    public static boolean setDailyChallengeTaskMode(Context context,boolean isThreeCards){
        boolean result=false;
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            result=sharedPreferences.edit().putBoolean(DAILY_CHALLENGE_IS_THREE_KEY,isThreeCards).commit();
        }
        return result;
    }


    /**
     * Unlike the other flags, background music defaults to true when never set, but a null context
     * still gives false.
     */
    public static boolean isBackgroundMusicEnable(Context context){
        boolean isEnable=false;
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isEnable=sharedPreferences.getBoolean("isBackgroundMusicEnable",true);
        }
        return isEnable;
    }

    public static boolean setBackgroundMusicEnable(Context context,boolean isEnable){
        boolean result=false;
        if(context!=null){
            SharedPreferences sharedPreferences=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            result=sharedPreferences.edit().putBoolean("isBackgroundMusicEnable",isEnable).commit();
        }
        return result;
    }

    /**
     * Only ever writes true; no method in this class writes false to this key.
     */
    public static boolean setAppPraised(Context context) {
        boolean result = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAppPraised", true);
            result = editor.commit();
        }
        return result;

    }

    public static boolean isAppPraised(Context context) {

        boolean isPraised = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isPraised = sharedPreferences.getBoolean("isAppPraised", false);

        }
        return isPraised;
    }

    /**
     * Tries a market: URI first, made explicit to the com.android.vending activity so only that
     * app handles it. If no such activity is found, or querying or launching throws, it opens the
     * https store page in whatever app handles it.
     */
    public static void  openAppRating(Context context) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        try {
            final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                // look for Google Play application
                if (otherApp.activityInfo.applicationInfo.packageName
                        .equals("com.android.vending")) {

                    ActivityInfo otherAppActivity = otherApp.activityInfo;
                    ComponentName componentName = new ComponentName(
                            otherAppActivity.applicationInfo.packageName,
                            otherAppActivity.name
                    );
                    // open in a new task, resetting Google Play's task if it was already open
                    rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // this make sure only the Google Play app is allowed to
                    // intercept the intent
                    rateIntent.setComponent(componentName);
                    // marketFound is set only after startActivity returns; if the launch throws,
                    // it stays false and the web page opens instead.
                    context.startActivity(rateIntent);
                    marketFound = true;
                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(webIntent);
        }
    }

    /**
     * Treats url as a package name (isApk true), does not force the store app, and only prints any
     * Throwable.
     */
    public static void openGooglePlayMarket(Context context, String url) {
        try {
            openGooglePlayMarket(context, url, true, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void openGooglePlayMarket(Context context, String url, boolean isApk, boolean isGoogleApk) {

        if (context != null) {

            String link = url;
            if (url.startsWith("com.") || isApk) {
                link = "market://details?id=" + url;
            }
            try {
                // The store app is targeted only when asked for and installed; its launcher
                // activity is resolved, and when a real class name comes back it is set as the
                // explicit target of the view intent.
                if ( isGoogleApk && TCommUtil.isInstalled(context, "com.android.vending")) {

                    Uri uri = Uri.parse(link);
                    Intent it = new Intent(Intent.ACTION_MAIN);
                    it.setPackage("com.android.vending");
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName launcher= it.resolveActivity(context.getPackageManager());
                    String launcherClass;
                    if(launcher==null){
                        launcherClass=null;
                    }else {
                        launcherClass=launcher.getClassName();
                    }
                    Intent itView = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if(!(context instanceof Activity)){
                        itView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (launcherClass != null &&!launcherClass.equals("")&&!launcherClass.equals("null")) {
                        itView.setClassName("com.android.vending",launcherClass);
                    }
                    context.startActivity(itView);

                } else {
                    Uri uri = Uri.parse(link);

                    Intent itView = new Intent(Intent.ACTION_VIEW, uri);
                    if(!(context instanceof Activity)){
                        itView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(itView);

                }
            } catch (ActivityNotFoundException e) {
                // Launch failures go to Crashlytics and are not rethrown; the broader Throwable
                // catch does the same for anything else.
                Crashlytics.logException(e);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
    }


    /**
     * A plain-text ACTION_SEND goes through a chooser, so any app that accepts text/plain may be
     * offered, not only mail apps.
     */
    public static void sendGmail(Context context,String mail,String subject,String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);//动作，发送
        intent.setType("text/plain");//类型 纯文本
        intent.putExtra(Intent.EXTRA_EMAIL,new String[]{mail});//收件人
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);//主题
        intent.putExtra(Intent.EXTRA_TEXT,content);//正文
        context.startActivity(Intent.createChooser(intent, "Sending mail..."));
    }


    /**
     * A mailto: URI with ACTION_VIEW limits the handlers to apps that handle mailto links; subject
     * and body travel as extras, and the chooser is still shown.
     */
    public static void sendEmail(Context context,String mail,String subject,String content){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:"+mail);
        intent.setData(data);//设置邮箱
        intent.putExtra(Intent.EXTRA_SUBJECT,subject); //设置主题
        intent.putExtra(Intent.EXTRA_TEXT,content); //设置邮件内容
        context.startActivity(Intent.createChooser(intent, "Sending mail..."));
    }


    /**
     * Opens the mail chooser with a fixed subject and an empty body.
     */
    public static void feedBackToUs(Context context){
        String title="[solitaire] suggestion";
        String content="";
        sendEmail(context, "feedback@app.example", title, content);

    }

    /**
     * Builds a Message with what set to Variables.GAME_START and the caller's value in arg1, ready
     * for a Handler to dispatch.
     */
    public static Message makeGameStartMessage(int param){
        Message message=new Message();
        message.what=Variables.GAME_START;
        message.arg1=param;
        return message;
    }


    /**
     * True only strictly between two fixed instants built with GregorianCalendar, whose month
     * argument is zero-based; both bounds are excluded because before and after are strict.
     */
    public static boolean isDurationChristmas(){
        Date nowDate=new Date();
        Date startDate=new GregorianCalendar(2016,11,19).getTime();
        Date endDate=new GregorianCalendar(2016,11,30,23,59).getTime();
        if(nowDate.before(endDate)&&nowDate.after(startDate)){
            return true;
        }
        return false;
    }

    //圣诞气氛是否已设定图片
    public static boolean hasSettingChristmasTheme(Context context) {
        // Check-and-set: the first call with a non-null context returns false and stores true, so
        // later calls return true once that commit has succeeded.
        boolean hasSetting = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            hasSetting = sharedPreferences.getBoolean("hasSettingChristmasTheme", false);
            if (!hasSetting) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("hasSettingChristmasTheme", true);
                editor.commit();
            }
        }
        return hasSetting;
    }

    /**
     * Marks the Christmas config as applied; like setAppPraised, it only ever writes true.
     */
    public static boolean configChristmas(Context context) {
        boolean result = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isConfigChristmas", true);
            result = editor.commit();
        }
        return result;
    }

    public static boolean isConfigChristmas(Context context) {

        boolean isConfig = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isConfig = sharedPreferences.getBoolean("isConfigChristmas", false);

        }
        return isConfig;
    }

}
