package com.alretec.reader.listener;

import com.alretec.reader.entities.AutoMenuEntity;

import java.util.ArrayList;

/**
 * 左侧菜单行的数据回调（主线程）
 */
public interface AutoMenuListener {

    /** 本地缓存的菜单行 */
    void onMenuLoaded(ArrayList<AutoMenuEntity> list);

    /** 服务器返回或提醒变化后的菜单行 */
    void onMenuUpdated(ArrayList<AutoMenuEntity> list);
}
