package com.alretec.reader.entities.response;

import com.alretec.reader.entities.AutoMenuEntity;

import java.util.ArrayList;

/**
 * 左侧菜单行列表
 */
public class AutoMenuResponse extends BaseResponse {
    private ArrayList<AutoMenuEntity> data;

    public ArrayList<AutoMenuEntity> getData() {
        return data;
    }
}
