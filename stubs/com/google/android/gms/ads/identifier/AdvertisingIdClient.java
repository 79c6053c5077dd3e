package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Google advertising id: a random one, the same for the process. As the service,
 * it fails while the Play services package is installed but disabled.
 */
public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    /**
     * Unlike Google's client, this allows the main thread and answers without Play services; the
     * real one throws there.
     */
    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        try {
            ApplicationInfo gms = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0);
            if (!gms.enabled) {
                throw new IOException("Google Play services is disabled");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed here: the stand-in gives its id.
        }
        return new Info(ID);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
