/*
 * Checks whether the app may draw overlay windows and guides the user to grant it.
 * isOverlayAllowed picks a check by API level. showPermissionDialog asks the user and, on
 * confirmation, openPermissionSettings hands off to a settings opener. Before M that opener is
 * chosen by the ROM name from RomType; from M on it is either the modern-ROM opener or the generic
 * one. The singleton keeps at most one dialog on screen through permissionDialog.
 */
package com.beldara.twgame.sdk.internal;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import java.lang.reflect.Method;

public class OverlayPermissionHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile OverlayPermissionHelper instance;
    private static final String TAG = OverlayPermissionHelper.class.getSimpleName();

    public static OverlayPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (OverlayPermissionHelper.class) {
                if (instance == null) instance = new OverlayPermissionHelper();
            }
        }
        return instance;
    }

    /**
     * 是否允许使用悬浮窗
     *
     */
    public boolean isOverlayAllowed(Context context){
        // From M on the platform API decides; from KitKat up to M an app-ops check is done by
        // reflection; older devices are treated as granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return Settings.canDrawOverlays(context.getApplicationContext());
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return checkAppOpPermission(context);
        }else {
            return true;
        }
    }

    /**
     * Calls checkOp on the app-ops service through reflection, with op code 24, the calling uid
     * and this package name. Returns true when the mode is MODE_ALLOWED, and also whenever
     * RomType.isOpsBlocked() is false, whatever the mode; any exception yields false.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean checkAppOpPermission(Context context){
        boolean isAllowed = false;
        try {
            Object o = context.getSystemService(Context.APP_OPS_SERVICE);
            if (o != null) {
                Method method = o.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (method != null) {
                    Object result = method.invoke(o, 24, Binder.getCallingUid(), context.getPackageName());
                    // The cast unboxes the reflected Integer; a result of another type throws and
                    // is caught, giving false.
                    isAllowed = ((int) result == AppOpsManager.MODE_ALLOWED)
                            || !RomType.isOpsBlocked();
                }
            }
        } catch (Exception e) {
        }
        return isAllowed;
    }

    /**
     * Kept so a repeated call dismisses the earlier dialog instead of stacking a second one.
     */
    private Dialog permissionDialog;

    /**
     * 弹出提示说明授权悬浮窗用途，引导开启
     *
     */
    public void showPermissionDialog(final Context context){

        if(permissionDialog != null && permissionDialog.isShowing()){
            permissionDialog.dismiss();
        }

        // The builder needs a context that can host a window, such as an Activity.
        permissionDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage("需要在應用程式中開啟懸浮視窗權限，是否前往開啟？")
                .setPositiveButton("前往開啟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPermissionSettings(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暫不開啟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        permissionDialog.show();
    }

    private void openPermissionSettings(Context context){
        // Below M the ROM name picks a vendor-specific opener; LENOVO and LETV share one, and any
        // other name gets a long toast asking for manual setup.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            switch (RomType.getRomName()){
                case "MIUI":
                    MiuiSettingsOpener.openOverlaySettings(context);
                    break;
                case "EMUI":
                    EmuiSettingsOpener.openOverlaySettings(context);
                    break;
                case "VIVO":
                    VivoSettingsOpener.openOverlaySettings(context);
                    break;
                case "OPPO":
                    OppoSettingsOpener.openOverlaySettings(context);
                    break;
                case "QIKU":
                    QikuSettingsOpener.openOverlaySettings(context);
                    break;
                case "SMARTISAN" :
                    SmartisanSettingsOpener.openOverlaySettings(context);
                    break;
                case "COOLPAD":
                    CoolpadSettingsOpener.openOverlaySettings(context);
                    break;
                case "ZTE":
                    ZteSettingsOpener.openOverlaySettings(context);
                    break;
                case "LENOVO":
                case "LETV":
                    LenovoSettingsOpener.openOverlaySettings(context);
                    break;
                default:
                    Toast.makeText(context,"無法自動開啟權限設定頁面，請手動設定",Toast.LENGTH_LONG).show();
            }
        }else {
            // From M on, RomType.isModernRom() chooses between the modern opener and
            // OverlaySettingsLauncher.
            if(RomType.isModernRom()){
                ModernOverlaySettingsOpener.openOverlaySettings(context);
            }else {
                OverlaySettingsLauncher.openOverlaySettings(context);
            }
        }
    }
}
