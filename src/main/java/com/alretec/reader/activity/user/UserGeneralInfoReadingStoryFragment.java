/*
 * Profile tab that lists the user's reading stories. getAction gives the base posts fragment the
 * action "story", and a ReadingStoryEvent whose bundle holds refresh "1" makes it call the
 * inherited load() on the main thread.
 */
package com.alretec.reader.activity.user;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页 tab "阅读故事": the server's page of the user's reading stories, reloaded on ReadingStoryEvent.
 */
public class UserGeneralInfoReadingStoryFragment extends UserGeneralInfoPostsFragment {

    @Override
    protected String getAction() {
        return "story";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadingStoryEvent(ReadingStoryEvent event) {
        // Only the exact string "1" reloads. A missing key makes getString return null, which
        // equals() treats as no match, so the list stays as it is.
        if ("1".equals(event.getBundle().getString(ReadingStoryEvent.KEY_REFRESH))) {
            load();
        }
    }

    public static class ReadingStoryEvent {
        public static final String KEY_REFRESH = "refresh";
        private Bundle bundle;

        public ReadingStoryEvent(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
