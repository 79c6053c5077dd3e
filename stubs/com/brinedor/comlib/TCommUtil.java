package com.brinedor.comlib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/** Stand-in for the maker's utilities: installed-package check, simplified-Chinese locale. */
public class TCommUtil {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean WTIsSimpleChinese() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage())
                && ("CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()));
    }
}
