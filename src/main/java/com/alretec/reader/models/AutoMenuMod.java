/*
 * A singleton that holds one listener and the current rows in mMenus. startGetLocalMenuInfo reads
 * the JSON cache into mMenus and reports it through onMenuLoaded. startGetAutoMenuInfoASync
 * fetches the rows, stores the check-in and message values, turns off the reminds the user closed,
 * replaces mMenus, rewrites the cache and reports through onMenuUpdated. closeRemind records a
 * row's title|link key, clears every matching row, saves the rows and reports them again. The
 * listener gets a new ArrayList each time, but the entity objects inside it are the same ones
 * mMenus holds.
 */
package com.alretec.reader.models;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.AutoMenuEntity;
import com.alretec.reader.entities.response.AutoMenuResponse;
import com.alretec.reader.listener.AutoMenuListener;
import com.alretec.reader.util.StatisticsUtil;
import com.google.gson.reflect.TypeToken;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 左侧菜单中服务器下发的菜单行：上次的结果保存在偏好里，先显示缓存，再从服务器刷新。
 * 用户点开过的提醒圆点记在本地，服务器再次下发同一行时不再显示。
 * 菜单的回答还带着签到状态、连签天数和未读消息数，存入偏好（左侧菜单据此显示）。
 */
public class AutoMenuMod {
    /**
     * JSON of the last menu rows, read back by readCache.
     */
    private static final String KEY_CACHE = "auto_menu_cache";
    /**
     * String set of title|link keys whose remind the user closed; nothing in this class removes a
     * key.
     */
    private static final String KEY_CLOSED_REMIND = "auto_menu_closed_remind";
    private static AutoMenuMod instance;

    private AutoMenuListener mListener;
    /**
     * The rows last read or fetched; closeRemind clears matching rows in it and saves it as the
     * cache.
     */
    private ArrayList<AutoMenuEntity> mMenus = new ArrayList<>();

    public static synchronized AutoMenuMod getInstance() {
        if (instance == null) {
            instance = new AutoMenuMod();
        }
        return instance;
    }

    /**
     * There is one listener; a new one replaces the old one, and null stops the callbacks.
     */
    public void setOnAutoMenuUpdatedListener(AutoMenuListener listener) {
        mListener = listener;
    }

    /**
     * 读取缓存的菜单行，交给 onMenuLoaded
     */
    public void startGetLocalMenuInfo() {
        // The cached rows become mMenus, so a later closeRemind updates and saves them.
        ArrayList<AutoMenuEntity> list = readCache();
        mMenus = list;
        if (mListener != null) {
            // A copy, so the listener can add or remove items without changing mMenus; the rows
            // themselves are shared.
            mListener.onMenuLoaded(new ArrayList<>(list));
        }
    }

    /**
     * 从服务器取菜单行，保存后交给 onMenuUpdated
     */
    public void startGetAutoMenuInfoASync() {
        ApiClient.getAutoMenu(new HttpCallback<AutoMenuResponse>() {
            @Override
            public void onSuccess(AutoMenuResponse response) {
                // Needs status 1 and a list; otherwise nothing is stored and the listener is not
                // called, so the cached rows stay. A good answer first stores the check-in values
                // and sets the new-message flag from account_message > 0: 3 gives true, 0 gives
                // false.
                if (response == null || response.getStatus() != 1 || response.getData() == null) {
                    return;
                }
                // 签到和消息状态随菜单下发
                MainApplication.getSharePrefer().edit()
                        .putInt(StatisticsUtil.KEY_CHECKIN, response.getCheckin())
                        .putInt("checkin_days", response.getCheckin_days())
                        .putInt(StatisticsUtil.KEY_ACCOUNT_MESSAGE, response.getAccount_message())
                        .putBoolean(StatisticsUtil.KEY_NEW_MESSAGE, response.getAccount_message() > 0)
                        .apply();
                ArrayList<AutoMenuEntity> list = response.getData();
                // Applied before saving and reporting, so a remind the user closed stays off even
                // when the server sends it again for the same title and link.
                applyClosedReminds(list);
                mMenus = list;
                saveCache(list);
                if (mListener != null) {
                    mListener.onMenuUpdated(new ArrayList<>(list));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    /**
     * 关闭一行的提醒圆点
     */
    public void closeRemind(AutoMenuEntity entity) {
        // A null entity changes nothing.
        if (entity == null) {
            return;
        }
        entity.setRemind("0");
        // The set that getStringSet returns must not be changed in place, so a copy is edited and
        // stored.
        Set<String> closed = new HashSet<>(MainApplication.getSharePrefer()
                .getStringSet(KEY_CLOSED_REMIND, new HashSet<String>()));
        closed.add(remindKey(entity));
        SharedPreferences.Editor editor = MainApplication.getSharePrefer().edit();
        editor.putStringSet(KEY_CLOSED_REMIND, closed);
        editor.apply();
        // Clears every row with the same key, including a different object than the one passed in,
        // or the same row listed twice.
        for (AutoMenuEntity menu : mMenus) {
            if (remindKey(menu).equals(remindKey(entity))) {
                menu.setRemind("0");
            }
        }
        // Saving here makes the next startGetLocalMenuInfo show the remind already closed.
        saveCache(mMenus);
        if (mListener != null) {
            mListener.onMenuUpdated(new ArrayList<>(mMenus));
        }
    }

    private void applyClosedReminds(ArrayList<AutoMenuEntity> list) {
        Set<String> closed = MainApplication.getSharePrefer()
                .getStringSet(KEY_CLOSED_REMIND, new HashSet<String>());
        for (AutoMenuEntity menu : list) {
            // Null rows are skipped; a row whose key is in the closed set gets its remind set to
            // "0".
            if (menu != null && closed.contains(remindKey(menu))) {
                menu.setRemind("0");
            }
        }
    }

    private static String remindKey(AutoMenuEntity entity) {
        // Joins the title and link with "|": title "A" and link "b" give "A|b". Rows with the same
        // title and link share a key, and a null title becomes "null".
        return entity.getTitle() + "|" + entity.getLink();
    }

    private ArrayList<AutoMenuEntity> readCache() {
        // A missing or empty string falls through to an empty list.
        String json = MainApplication.getSharePrefer().getString(KEY_CACHE, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Both a JSON null (which parses to null) and a parse exception give an empty
                // list.
                ArrayList<AutoMenuEntity> list = MainApplication.getGson().fromJson(json,
                        new TypeToken<ArrayList<AutoMenuEntity>>() {
                        }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                // 缓存不可读时当作没有缓存
            }
        }
        return new ArrayList<>();
    }

    private void saveCache(ArrayList<AutoMenuEntity> list) {
        SharedPreferences.Editor editor = MainApplication.getSharePrefer().edit();
        // apply() writes in the background; the rows are serialized with the same Gson instance
        // that readCache uses.
        editor.putString(KEY_CACHE, MainApplication.getGson().toJson(list));
        editor.apply();
    }
}
