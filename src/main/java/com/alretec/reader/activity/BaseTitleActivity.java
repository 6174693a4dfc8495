package com.alretec.reader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alretec.reader.R;

/**
 * Base of the screens that set up their own title bar: only the slide-in when opened.
 */
public abstract class BaseTitleActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
