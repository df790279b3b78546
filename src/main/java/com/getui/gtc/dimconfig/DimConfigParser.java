/*
 * Applies remote configuration strings to DimManager, turning each known setting into one or more
 * set(dimKey, id, value) calls. The singleton's constructor registers a ConfigListener, applies
 * the map that register returns, and then applies only the delta map on each update. applyConfig
 * handles six settings, each in its own try block, so a malformed value for one setting is
 * reported and the others are still applied. mapKeyToDimIds expands a short policy key into a
 * fresh list of dim ids, and several keys fall through switch cases so that a group key collects
 * all of its members' ids.
 */
package com.getui.gtc.dimconfig;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.config.ConfigListener;
import com.getui.gtc.config.ListenerHub;
import com.getui.gtc.internal.log.ErrorReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigParser {
    public static final class DimConfigHolder {

        /**
         * Built once, on the first getInstance call, which is when the listener below gets
         * registered.
         */
        private static final DimConfigParser INSTANCE = new DimConfigParser();

        public static DimConfigParser getInstance() {
            return INSTANCE;
        }
    }

    private DimConfigParser() {
        // The map returned by register is applied at once; later updates pass only the delta, so
        // any setting absent from a delta keeps the value set earlier.
        applyConfig(ListenerHub.register(new ConfigListener() {
            @Override
            public final void onConfigUpdated(Map<String, String> base, Map<String, String> delta) {
                applyConfig(delta);
            }

            @Override
            public final void onFailed(String msg) {
                // ignore
            }
        }));
    }


    static void applyConfig(Map<String, String> config) {


        // Null or empty input is a no-op, so an empty delta changes nothing.
        if ((config == null || config.size() <= 0)) {
            return;
        }
        /*
         * sdk.gtc.dim.ram.valid.time: // in seconds
         * 内存有效期，可支持 key 级别和 id 级别
         */
        try {
            // Value is a comma list whose items are either "key:seconds" for per-id scope or bare
            // "seconds" for the whole dimension, e.g. "imei:60,300".
            if (config.containsKey("sdk.gtc.dim.ram.valid.time")) {
                String time = config.get("sdk.gtc.dim.ram.valid.time");

                for (String timeItem : time.split(",")) {
                    if (timeItem.contains(":")) {
                        String[] kvs = timeItem.split(":");
                        List<String> ids = mapKeyToDimIds(kvs[0]);
                        // Only kvs[0] and kvs[1] are read, so "a:b:c" uses "b"; a non-numeric part
                        // throws NumberFormatException and skips the remaining items of this
                        // setting.
                        long validTime = Long.parseLong(kvs[1]);
                        for (String id : ids) {
                            // Seconds are stored as milliseconds in text: "imei:60" writes "60000"
                            // for dim-2-1-1-1, dim-2-1-1-3 and dim-2-1-1-4.
                            DimManager.getInstance().set("dim-2-2-1-1", id, String.valueOf(validTime * 1000L));
                        }
                    } else {
                        long validTime = Long.parseLong(timeItem);
                        // A bare item uses the dimension key itself as the id, e.g. "300" stores
                        // "300000" under id dim-2-2-1-1.
                        DimManager.getInstance().set("dim-2-2-1-1", "dim-2-2-1-1", String.valueOf(validTime * 1000L));
                    }
                }
            }
        } catch (Throwable e) {
            // Reporting here lets the storage, sys-call and later settings still be applied.
            ErrorReporter.report(e);
        }

        /*
         * sdk.gtc.dim.storage.valid.time: // in seconds
         * 本地有效期，可支持 key 级别和 id 级别
         */
        try {
            if (config.containsKey("sdk.gtc.dim.storage.valid.time")) {
                String time = config.get("sdk.gtc.dim.storage.valid.time");

                for (String timeItem : time.split(",")) {
                    if (timeItem.contains(":")) {
                        String[] kvs = timeItem.split(":");

                        List<String> ids = mapKeyToDimIds(kvs[0]);
                        long validTime = Long.parseLong(kvs[1]);
                        for (String id : ids) {
                            // Same format and seconds-to-milliseconds scaling as the RAM setting,
                            // but stored under dim-2-2-2-1.
                            DimManager.getInstance().set("dim-2-2-2-1", id, String.valueOf(validTime * 1000L));
                        }
                    } else {
                        long validTime = Long.parseLong(timeItem);
                        DimManager.getInstance().set("dim-2-2-2-1", "dim-2-2-2-1", String.valueOf(validTime * 1000L));
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        /*
         * sdk.gtc.dim.sys.call.enable:
         * 系统调用开关，可支持 key 级别和 id 级别
         */
        try {
            if (config.containsKey("sdk.gtc.dim.sys.call.enable")) {
                String callEnabled = config.get("sdk.gtc.dim.sys.call.enable");

                for (String item : callEnabled.split(",")) {
                    if (item.contains(":")) {
                        String[] kvs = item.split(":");

                        List<String> ids = mapKeyToDimIds(kvs[0]);
                        // The switch value is stored as the parsed integer's text, unscaled, so
                        // "imei:0" stores "0" and "01" becomes "1".
                        int enabled = Integer.parseInt(kvs[1]);
                        for (String id : ids) {
                            DimManager.getInstance().set("dim-2-2-3-1", id, String.valueOf(enabled));
                        }
                    } else {
                        int enabled = Integer.parseInt(item);
                        DimManager.getInstance().set("dim-2-2-3-1", "dim-2-2-3-1", String.valueOf(enabled));
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        try {
            if (config.containsKey("sdk.gtc.dim.rom.map.extension")) {
                String x = config.get("sdk.gtc.dim.rom.map.extension");
                // Stored as the raw string with no parsing or splitting.
                DimManager.getInstance().set("dim-2-2-4-1", "dim-2-2-4-1", x);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        try {
            if (config.containsKey("sdk.gtc.dim.al.tech_policy")) {
                String policy = config.get("sdk.gtc.dim.al.tech_policy");
                // Also stored raw, under dim-2-2-5-1, for that dimension as a whole.
                DimManager.getInstance().set("dim-2-2-5-1", "dim-2-2-5-1", policy);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        /*
         * sdk.gtc.dim.complex.policy:
         * 格式 key#key1:key2,...，为 key 对应的每个 id 保存 key1、key2 等对应的 id 列表
         */
        try {
            if (config.containsKey("sdk.gtc.dim.complex.policy")) {
                String complexX = config.get("sdk.gtc.dim.complex.policy");
                for (String x : complexX.split(",")) {
                    // An entry without "#" makes kvs[1] throw, which skips this entry and every
                    // one after it.
                    String[] kvs = x.split("#");
                    List<String> ids = mapKeyToDimIds(kvs[0]);

                    StringBuilder sb = new StringBuilder();
                    // Each key after "#" is expanded separately, so unknown keys add nothing and
                    // duplicates are kept.
                    for (String s : kvs[1].split(":")) {
                        for (String id : mapKeyToDimIds(s)) {
                            sb.append(id).append(",");
                        }
                    }

                    // Joined with a trailing comma: "cell#wifi_info:mac_wlan0" stores
                    // "dim-2-1-18-1,dim-2-1-3-1," for both dim-2-1-19-1 and dim-2-1-19-2.
                    String listIds = sb.toString();
                    for (String id : ids) {
                        // If the key before "#" is unknown, ids is empty and nothing is written.
                        DimManager.getInstance().set("dim-2-2-6-1", id, listIds);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Returns a new list on each call; duplicates are not removed.
     */
    private static List<String> mapKeyToDimIds(String policyKey) {
        List<String> ids = new ArrayList<>();

        switch (policyKey) {
            // No break, so "cell" yields dim-2-1-19-1 and then dim-2-1-19-2, while "cell_info"
            // yields only dim-2-1-19-1.
            case "cell":
                ids.add("dim-2-1-19-1");
            case "cell_info_new":
                ids.add("dim-2-1-19-2");
                break;
            case "cell_info":
                ids.add("dim-2-1-19-1");
                break;

            case "wifi_info":
                ids.add("dim-2-1-18-1");
                break;
            case "wifi_scan_list":
                ids.add("dim-2-1-18-2");
                break;
            case "wifi_mac":
                ids.add("dim-2-1-18-3");
                break;

            // Falls through: "mac" gives dim-2-1-3-1 and dim-2-1-3-2, and "mac_all" gives only
            // dim-2-1-3-2.
            case "mac":
                ids.add("dim-2-1-3-1");
            case "mac_all":
                ids.add("dim-2-1-3-2");
                break;

            case "mac_wlan0":
                ids.add("dim-2-1-3-1");
                break;

            // "imei" adds its two ids and then falls into "imei2", giving three ids in total;
            // "imsi" and "iccid" below use the same pattern.
            case "imei":
                ids.add("dim-2-1-1-1");
                ids.add("dim-2-1-1-3");
            case "imei2":
                ids.add("dim-2-1-1-4");
                break;
            case "imei_main":
                ids.add("dim-2-1-1-1");
                break;
            case "imei1":
                ids.add("dim-2-1-1-3");
                break;

            case "imsi":
                ids.add("dim-2-1-2-1");
                ids.add("dim-2-1-2-3");
            case "imsi2":
                ids.add("dim-2-1-2-4");
                break;
            case "imsi_main":
                ids.add("dim-2-1-2-1");
                break;
            case "imsi1":
                ids.add("dim-2-1-2-3");
                break;

            case "iccid":
                ids.add("dim-2-1-6-1");
                ids.add("dim-2-1-6-3");
            case "iccid2":
                ids.add("dim-2-1-6-4");
                break;
            case "iccid_main":
                ids.add("dim-2-1-6-1");
                break;
            case "iccid1":
                ids.add("dim-2-1-6-3");
                break;

            case "brand":
                ids.add("dim-2-1-9-1");
                break;
            case "model":
                ids.add("dim-2-1-10-1");
                break;

            // "ip" falls through to give dim-2-1-16-1 then dim-2-1-16-2.
            case "ip":
                ids.add("dim-2-1-16-1");
            case "ipv6":
                ids.add("dim-2-1-16-2");
                break;
            case "ipv4":
                ids.add("dim-2-1-16-1");
                break;

            case "rom":
                ids.add("dim-2-1-11-1");
                break;

            case "network":
                ids.add("dim-2-1-15-1");
                break;

            case "location_gps":
                ids.add("dim-2-1-17-1");
                break;
            case "location_network":
                ids.add("dim-2-1-17-2");
                break;

            case "carrier":
                ids.add("dim-2-1-14-1");
                break;

            case "oaid":
                ids.add("dim-2-1-5-1");
                break;
            case "serial_number":
                ids.add("dim-2-1-4-1");
                break;
            case "android_id":
                ids.add("dim-2-1-7-1");
                break;
            case "advertising_id":
                ids.add("dim-2-1-8-1");
                break;

            case "manufacturer":
                ids.add("dim-2-1-12-1");
                break;
            case "sys":
                ids.add("dim-2-1-13-1");
                break;

            case "app_list_by_installed_package":
                ids.add("dim-2-1-21-2");
                break;
            case "app_list_by_local_dirs":
                ids.add("dim-2-1-21-3");
                break;
            case "app_list_by_query_intent":
                ids.add("dim-2-1-21-1");
                break;
            case "app_list_by_complex_policy":
                ids.add("dim-2-1-21-4");
                break;

            // Unknown keys return an empty list, so callers silently skip them.
            default:
                break;
        }

        return ids;
    }

}
