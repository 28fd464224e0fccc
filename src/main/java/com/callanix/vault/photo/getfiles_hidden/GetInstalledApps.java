/*
 * Gathers launchable installed apps on a background thread. getApps walks every installed package.
 * It routes the settings app and the com.android.vending package into the static advancedApps
 * list, and adds the other launchable apps to the list it is given, each with a description string
 * and an icon bitmap. doInBackground clears both static lists, fills allAppsModels, sorts it by
 * name and returns it. onPostExecute passes it, together with advancedApps, to the static
 * apps_loaded_listener.
 */
package com.callanix.vault.photo.getfiles_hidden;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.listeners.AppsLoadedListener;
import com.callanix.vault.photo.models.AppsModel;
import com.callanix.vault.photo.utils.BaseUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetInstalledApps extends AsyncTask<Boolean, Void, ArrayList> {

    public static AppsLoadedListener apps_loaded_listener;
    /**
     * advancedApps holds only the settings and com.android.vending entries; allAppsModels holds
     * every other included app.
     */
    public static ArrayList advancedApps = new ArrayList();
    public static ArrayList allAppsModels = new ArrayList<>();

    @Override
    public ArrayList doInBackground(Boolean... booleans) {

        try {

            advancedApps.clear();

            allAppsModels.clear();
            // getApps fills the list it receives and returns that same list, so installedApps is
            // allAppsModels and the size test is false; the list is already filled by this call.
            ArrayList installedApps = getApps(allAppsModels);
            if ((installedApps != null) && (installedApps.size() > allAppsModels.size())) {
                allAppsModels.addAll(installedApps);
            }

        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }

        if (allAppsModels != null) {
            try {
                // CompratorLockApp gives ascending names; if sorting throws, it is logged and the
                // list is returned unsorted.
                Collections.sort(allAppsModels, new CompratorLockApp());
            } catch (Exception e) {
                Log.e("Get All Images : ", e.toString());
            }
        }

        return allAppsModels;
    }

    @Override
    public void onPostExecute(ArrayList imageFolders) {
        super.onPostExecute(imageFolders);
        if (apps_loaded_listener != null) {
            apps_loaded_listener.onFilesLoaded(imageFolders,advancedApps);
        }
    }

    public ArrayList getApps(ArrayList list) {

        String app_settings_name = "";
        String app_app_store_name = "";

        try {

            PackageManager packageManager = App.get().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
            // Resolved once before the loop; each package is compared with it to pick out the
            // settings app.
            String app_settings_name_pkg = BaseUtilities.getInstance().querySettingPkgName();

            for (int j = 0; j < packageInfoList.size(); j++) {

                PackageInfo packageInfo = packageInfoList.get(j);
                // Label and icon are loaded for every package, including those later skipped for
                // having no launch intent.
                String appName = packageInfo.applicationInfo.loadLabel(App.getInstance().getPackageManager()).toString();
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(App.getInstance().getPackageManager());
                String app_pkg = packageInfo.applicationInfo.packageName;

                // A package flagged as system or as an updated system app takes this branch; a
                // preinstalled app that received an update carries FLAG_UPDATED_SYSTEM_APP.
                if ((packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0) {
                    if (app_pkg.equals(app_settings_name_pkg)) {
                        app_settings_name = App.getInstance().getString(R.string.app_locked_settings_descr);
                        AppsModel settingsapp = new AppsModel(appName, app_settings_name, app_pkg,
                                BaseUtilities.getInstance().getBitmapFromDrawable(appIcon));
                        advancedApps.add(settingsapp);
                    } else if (app_pkg.contains("com.android.vending")) {
                        app_app_store_name = App.getInstance().getString(R.string.app_locked_app_store_descr);
                        AppsModel settingsapp = new AppsModel(appName, app_app_store_name, app_pkg,
                                BaseUtilities.getInstance().getBitmapFromDrawable(appIcon));
                        advancedApps.add(settingsapp);
                    } else if (packageManager.getLaunchIntentForPackage(app_pkg) != null) {
                        String sys_app_name = "";
                        if (app_pkg.contains("gallery")) {
                            sys_app_name = App.getInstance().getString(R.string.app_locked_over_99);
                        } else {
                            sys_app_name = App.getInstance().getString(R.string.system_app);
                        }

                        // This containment test keeps the settings and com.android.vending
                        // packages out of the main list even when they escaped the exact checks
                        // above.
                        if ((!app_pkg.contains(app_settings_name_pkg)) && (!app_pkg.contains("com.android.vending"))) {
                            list.add(new AppsModel(appName, sys_app_name, app_pkg,
                                    BaseUtilities.getInstance().getBitmapFromDrawable(appIcon)));
                        }
                    }
                } else {
                    if (packageManager.getLaunchIntentForPackage(app_pkg) != null) {
                        String app_name = "";
                        // Non-system apps get a description chosen by package: exact names first,
                        // then any name containing gallery, and the default string otherwise.
                        if(app_pkg.equals("com.facebook.katana")){
                            app_name = App.getInstance().getString(R.string.app_locked_over_97);
                        }else if(app_pkg.equals("com.whatsapp")){
                            app_name = App.getInstance().getString(R.string.app_locked_over_99);
                        }else if(app_pkg.contains("gallery")){
                            app_name = App.getInstance().getString(R.string.app_locked_over_99);
                        } else if(app_pkg.contains("com.callanix.vault.photo")){
                            // Any package whose name contains this app's own package is left out
                            // entirely.
                            continue;
                        } else {
                            app_name = App.getInstance().getString(R.string.usual_app);
                        }

                        if ((!app_pkg.contains(app_settings_name_pkg)) && (!app_pkg.contains("com.android.vending"))) {
                            list.add(new AppsModel(appName, app_name, app_pkg,
                                    BaseUtilities.getInstance().getBitmapFromDrawable(appIcon)));
                        }
                    }
                }
            }

        } catch (Exception e) {
            // One failing package ends the whole walk, but the entries collected before it are
            // still returned.
            Log.e("Get All Images : ", e.toString());
        }

        return list;
    }
}
