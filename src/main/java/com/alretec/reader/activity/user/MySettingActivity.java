/*
 * Settings screen with a horizontal skin picker and rows that open auto-buy and about. It extends
 * plain Activity, so it sets its own layout and handles its own back button.
 */
package com.alretec.reader.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alretec.reader.R;
import com.alretec.reader.skin.adapter.SettingSkinAdapter;

/**
 * 设置：皮肤、自动购买列表、关于
 */
public class MySettingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        RecyclerView skinList = (RecyclerView) findViewById(R.id.setting_skin_list);
        // Horizontal, so the skins scroll side by side.
        skinList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        skinList.setAdapter(new SettingSkinAdapter(this));
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_auto_buy).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the three views, told apart by id; any other id does nothing.
        int id = v.getId();
        if (id == R.id.setting_back) {
            finish();
        } else if (id == R.id.setting_auto_buy) {
            startActivity(new Intent(this, MySettingAutoBuyBook.class));
        } else if (id == R.id.setting_about) {
            startActivity(new Intent(this, MyAbout.class));
        }
    }
}
