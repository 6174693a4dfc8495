/*
 * Builds a bare Activity and hands ShareManager a ShareEntity with a title, a link, content and a
 * showid list. It then runs the main looper and expects the latest toast to read 分享成功.
 */
package com.alretec.reader.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alretec.reader.share.entity.ShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * P8: a book link handed to the share manager is shared and its result is shown to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void linkShareReportsItsResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity entity = new ShareEntity();
        entity.setTitle("推荐《星河旅人》");
        entity.setLink("http://127.0.0.1/share?id=101");
        entity.setContent("我正在看 林远 的小说《 星河旅人 》");
        entity.setShowid("1,2,3,4");
        ShareManager.getInstance().share(activity, entity);
        // Runs the work posted by share() so the result toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
