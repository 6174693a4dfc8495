package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * S4: the settings screen saves the chosen skin and tells the main screen; its About entry opens About.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @Test
    public void skinChoiceIsSavedAndAnnounced() {
        Activity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView skins = (RecyclerView) activity.findViewById(R.id.setting_skin_list);
        skins.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.skin_use).performClick();
        assertEquals(2, MainApplication.getSharePrefer().getInt("skin", 1));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.alretec.reader.MainActivity.RECEIVER", sent.get(sent.size() - 1).getAction());
        assertEquals(20160002, sent.get(sent.size() - 1).getIntExtra("what", 0));

        activity.findViewById(R.id.setting_about).performClick();
        assertEquals("com.alretec.reader.activity.user.MyAbout",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
