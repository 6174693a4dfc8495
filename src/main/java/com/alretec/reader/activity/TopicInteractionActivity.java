package com.alretec.reader.activity;

import android.os.Bundle;

import com.alretec.reader.api.UrlBuilder;

/**
 * 话题互动页 (reader://event/topic?id=X): the server's page of topic extra "type_id", in the app's browser.
 */
public class TopicInteractionActivity extends BrowserFrgtActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", UrlBuilder.buildUrl("event", "topic") + UrlBuilder.getCommonParams()
                + "&id=" + getIntent().getStringExtra("type_id"));
        super.onCreate(savedInstanceState);
    }
}
