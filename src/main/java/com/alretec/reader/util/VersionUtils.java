/*
 * Reads the installed version name and checks the server for a newer release. checkUpdate calls
 * ApiClient.checkVersion, and the callback compares the returned version code with
 * MainApplication.INNER_VERSION_CODE. It stores the result in shared preferences under
 * StatisticsUtil.KEY_HAS_UPDATE. Then it shows either a toast or an update dialog whose positive
 * button opens the release's URL.
 */
package com.alretec.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.response.VersionResponse;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 版本信息与检测更新
 */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            // Any failure in the lookup gives an empty name instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Asks the server for the newest release and keeps "haveUpdate"; a newer one is offered for download.
     * showLatest: also say so when this is already the newest.
     */
    public static void checkUpdate(final Activity activity, final boolean showLatest) {
        ApiClient.checkVersion(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                final VersionResponse.Data data = ((VersionResponse) object).getData();
                // A null data counts as no update, and only a strictly larger code counts as one,
                // e.g. server 12 against local 12 gives false.
                boolean hasUpdate = data != null && data.getVersion_code() > MainApplication.INNER_VERSION_CODE;
                MainApplication.getSharePrefer().edit().putBoolean(StatisticsUtil.KEY_HAS_UPDATE, hasUpdate).apply();
                if (!hasUpdate) {
                    if (showLatest) {
                        ToastUtil.show("已是最新版本");
                    }
                    return;
                }
                // The reply can arrive after the activity has started finishing; the dialog is
                // then skipped, but the preference is already stored.
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + data.getVersion_name())
                        .setMessage(data.getDesc())
                        .setNegativeButton("以后再说", null)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                            }
                        }).show();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (showLatest) {
                    ToastUtil.show("检测失败，请稍后重试");
                }
            }
        });
    }
}
