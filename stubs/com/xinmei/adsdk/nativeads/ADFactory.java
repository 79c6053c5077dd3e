package com.xinmei.adsdk.nativeads;

/** Stand-in for the KiKa ad SDK's factory: its request setting (the slot id, oid). */
public class ADFactory {
    public static class ADRequestSetting {
        private final String oid;

        public ADRequestSetting(String oid) {
            this.oid = oid;
        }

        public String getOid() {
            return oid;
        }
    }
}
