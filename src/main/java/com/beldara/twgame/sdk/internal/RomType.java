package com.beldara.twgame.sdk.internal;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells the vendor ROM from its system properties and the manufacturer. The names match the cases
 * of OverlayPermissionHelper.openPermissionSettings; any other ROM is "OTHER".
 */
public class RomType {

    public static String getRomName() {
        // The first match wins, and properties are checked before the manufacturer. A device with
        // several of these properties set gets the earliest name in this order.
        if (hasProperty("ro.miui.ui.version.name")) {
            return "MIUI";
        } else if (hasProperty("ro.build.version.emui")) {
            return "EMUI";
        } else if (hasProperty("ro.vivo.os.version")) {
            return "VIVO";
        } else if (hasProperty("ro.build.version.opporom")) {
            return "OPPO";
        } else if (hasProperty("ro.smartisan.version")) {
            return "SMARTISAN";
        } else if (hasProperty("ro.letv.release.version")) {
            return "LETV";
        }
        // Locale.US keeps the upper-casing fixed, so "qiku" still becomes "QIKU" under a Turkish
        // locale. A null manufacturer reads as "".
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.US);
        if (manufacturer.contains("QIKU") || manufacturer.contains("360")) {
            return "QIKU";
        } else if (manufacturer.contains("COOLPAD") || manufacturer.contains("YULONG")) {
            return "COOLPAD";
        } else if (manufacturer.contains("ZTE")) {
            return "ZTE";
        } else if (manufacturer.contains("LENOVO")) {
            return "LENOVO";
        }
        return "OTHER";
    }

    /**
     * Vendor ROMs enforce the overlay app-op below API 23; stock Android does not.
     */
    public static boolean isOpsBlocked() {
        // True for every named ROM; only OTHER gives false.
        return !"OTHER".equals(getRomName());
    }

    /**
     * From API 23 on, MIUI and EMUI keep the overlay switch on the app's own settings page rather
     * than on the system's overlay permission page.
     */
    public static boolean isModernRom() {
        String rom = getRomName();
        return "MIUI".equals(rom) || "EMUI".equals(rom);
    }

    private static boolean hasProperty(String key) {
        // A property that is missing or set to "" counts as absent.
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(key));
    }
}
