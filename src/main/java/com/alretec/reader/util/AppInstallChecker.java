/*
 * Asks the application context's package manager for the package's info; a NameNotFoundException
 * means the package is not installed, so the answer is false.
 */
package com.alretec.reader.util;

import android.content.pm.PackageManager;

import com.alretec.reader.app.MainApplication;

/**
 * Whether another app is installed on the device.
 */
public class AppInstallChecker {

    public static boolean isInstalled(String packageName) {
        try {
            MainApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
