/*
 * Shows one tab of a user's profile as a server page in a WebView, built from getAction, the
 * common params and the profile user's passid. It is registered on EventBus while its view exists
 * and reloads when a PostsEvent carries refresh "1". Subclasses change the page by overriding
 * getAction.
 */
package com.alretec.reader.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.entities.UserGeneralInfoEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页 tab "帖子": the server's page of the user's posts, reloaded on PostsEvent.
 */
public class UserGeneralInfoPostsFragment extends Fragment {
    private WebView webView;

    /** Server action of the tab's page. */
    protected String getAction() {
        // Subclasses override this to load another page for the same user.
        return "posts";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered only between onCreateView and onDestroyView, the same span in which the
        // WebView exists.
        EventBus.getDefault().register(this);
        load();
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostsEvent(PostsEvent event) {
        // Only the string "1" under KEY_REFRESH reloads; instances of
        // UserGeneralInfoReadingStoryFragment ignore the event.
        if ("1".equals(event.getBundle().getString(PostsEvent.KEY_REFRESH)) && !(this instanceof UserGeneralInfoReadingStoryFragment)) {
            load();
        }
    }

    protected void load() {
        // The host has to be UserGeneralInfoActivity or this cast throws; nothing loads until its
        // entity and user are present.
        UserGeneralInfoEntity entity = ((UserGeneralInfoActivity) getActivity()).getEntity();
        if (webView == null || entity == null || entity.getUser() == null) {
            return;
        }
        // Example: for "posts" the address is buildUrl("user", "posts") followed by the common
        // params and "&uid=" plus the passid.
        webView.loadUrl(UrlBuilder.buildUrl("user", getAction()) + UrlBuilder.getCommonParams()
                + "&uid=" + entity.getUser().getPassid());
    }

    public static class PostsEvent {
        public static final String KEY_REFRESH = "refresh";
        private Bundle bundle;

        public PostsEvent(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
