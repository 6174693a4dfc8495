/*
 * Drives one font row of FontSettingAdapter end to end inside an open FBReader activity. The test
 * server's font list is fetched over HTTP, each entry gets a local_path under the reader's font
 * folder, and the entries are parsed into FontEntity objects. The first row's button then starts a
 * download, and a DownloadReceiver on LocalBroadcastManager feeds each download broadcast back
 * into the adapter for row 0, so the label moves from "下载" to "启用". A second click applies the
 * font, which must show the success toast, set CustomFontManager's current path and rebind the row
 * as "使用中".
 */
package com.alretec.reader.adapter.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.FontEntity;
import com.alretec.reader.models.CustomFontManager;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.wallet.view.WalletTestSupport;
import com.common2345.download.DownloadCallback;
import com.common2345.download.DownloadManager;
import com.common2345.download.DownloadReceiver;
import com.common2345.download.DownloadTask;
import com.google.gson.Gson;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ReaderServer;

/**
 * R8: a font of the server stand-in's list is downloaded into a file by the font row's "下载", and
 * its "启用" makes the open reader use it (the choice is kept in prefs).
 */
@RunWith(RobolectricTestRunner.class)
public class FontSettingAdapterTest {

    /**
     * Runs before each test: starts the shared test server and marks external storage as mounted
     * for the font folder that the test writes into.
     */
    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // the reader's server calls still under way must not answer into the next test's set-up
        com.alretec.reader.app.TestMainApplication.endServerCalls();
    }

    /**
     * Reads the whole body at a URL with a plain blocking stream, apart from the app's HTTP code.
     * The test uses it to fetch the font list and to compare the downloaded file's size with the
     * server's bytes. The loop ends when read stops returning data.
     */
    private static byte[] get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void fontIsDownloadedToAFileAndChosen() throws Exception {
        // A minimal book is handed to FBReader through the "book" extra and the "action.fromShelf"
        // action. The adapter later takes this open reader as its context, which is where the
        // chosen font must take effect.
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        book.setChapterID("1001");
        book.setImage_link("");
        Intent intent = new Intent().putExtra("book", book).setAction("action.fromShelf");
        FBReader reader = Robolectric.buildActivity(FBReader.class, intent).setup().get();

        // the font list of the server, each font saved under the reader's font folder (as the font screen does)
        JSONArray fonts = new JSONObject(new String(get(ReaderServer.baseUrl() + "index.php?c=font&a=list"),
                StandardCharsets.UTF_8)).getJSONArray("data");
        // Each JSON entry gets a local_path of the fonts folder plus "<name>.ttf" before Gson maps
        // it, so getLocal_path later names the file the download must produce. For example, a font
        // named "A" maps to .../BookReader/fonts/A.ttf.
        File dir = new File(ReaderConstants.externalStorageDir, "BookReader/fonts");
        for (int i = 0; i < fonts.length(); i++) {
            JSONObject font = fonts.getJSONObject(i);
            font.put("local_path", new File(dir, font.getString("name") + ".ttf").getAbsolutePath());
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList for setFontList.
        // list.get(0) needs the server to list at least one font, or it throws
        // IndexOutOfBoundsException.
        ArrayList<FontEntity> list = new ArrayList<FontEntity>(Arrays.asList(new Gson().fromJson(fonts.toString(), FontEntity[].class)));
        final FontEntity font = list.get(0);

        final FontSettingAdapter adapter = new FontSettingAdapter(reader);
        adapter.setFontList(list);
        // The row is created and bound by hand against a bare FrameLayout parent, with no
        // RecyclerView. The holder is therefore the very one the test clicks and the download
        // callbacks update.
        final FontSettingAdapter.FontViewHolder holder = adapter.createFontViewHolder(new FrameLayout(reader), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("下载", holder.btn.getText().toString());

        // the font screen follows its downloads through the download library's broadcasts
        LocalBroadcastManager.getInstance(reader).registerReceiver(new DownloadReceiver(new DownloadCallback() {
            // Every callback passes the task to updateDownloadState for this holder at position 0.
            // onWait first also hands the task to addDownloadInfo, and onTaskList does nothing.
            public void onWait(DownloadTask task) {
                adapter.addDownloadInfo(task);
                adapter.updateDownloadState(holder, task, 0);
            }

            public void onStart(DownloadTask task) {
                adapter.updateDownloadState(holder, task, 0);
            }

            public void onUpdateProgress(DownloadTask task) {
                adapter.updateDownloadState(holder, task, 0);
            }

            public void onSuccess(DownloadTask task) {
                adapter.updateDownloadState(holder, task, 0);
            }

            public void onError(DownloadTask task, String info) {
                adapter.updateDownloadState(holder, task, 0);
            }

            public void onCancel(DownloadTask task) {
                adapter.updateDownloadState(holder, task, 0);
            }

            public void onTaskList(List<DownloadTask> tasks) {
            }
        }), new IntentFilter(DownloadManager.ACTION));

        holder.btn.performClick();
        File file = new File(font.getLocal_path());
        // The first click has started the download. Each round idles the main looper by 100 ms of
        // shadow time and sleeps 30 ms of real time so the download thread can run. At most 150
        // rounds (about 4.5 s real) are tried, and the loop stops as soon as the button reads
        // "启用".
        for (int i = 0; i < 150 && !"启用".contentEquals(holder.btn.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals("启用", holder.btn.getText().toString());
        assertTrue(file.isFile());
        // The stored file must hold exactly as many bytes as a direct fetch of the font's link
        // returns.
        assertEquals(get(font.getLink()).length, file.length());

        // The second click, on "启用", applies the font; idling the looper runs the queued toast and
        // font change before the checks.
        holder.btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("字体设置成功"));
        assertEquals(file.getAbsolutePath(), CustomFontManager.getInstance().getCurrentFontPath());
        // Binding again re-reads the current font, so the same row must now read "使用中".
        adapter.onBindViewHolder(holder, 0);
        assertEquals("使用中", holder.btn.getText().toString());
    }
}
