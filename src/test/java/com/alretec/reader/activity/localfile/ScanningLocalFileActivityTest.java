/*
 * Creates a temporary folder holding a txt file in a subfolder and a doc file at its root, and
 * opens the scanning screen on that folder through the cur_path extra. Ticking the one listed row
 * and pressing join_ok imports the book in the background, so the test polls the shelf database
 * through findByPath while advancing the main looper. It then checks the stored type, the title
 * (the file name without its extension) and the size, and that the reloaded list marks the file as
 * on the shelf.
 */
package com.alretec.reader.activity.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * G10: scanning a folder lists its txt file; ticking it and importing adds it to the shelf database
 * as a local book.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningLocalFileActivityTest {

    /**
     * Searches every shelf book for an exact path match and returns null when none matches, which
     * the polling loop below reads as not imported yet.
     */
    private static BaseBook findByPath(String path) {
        for (BaseBook book : BookInfoMod.getInstance().queryBooksFromDB()) {
            if (path.equals(book.getBookPath())) {
                return book;
            }
        }
        return null;
    }

    @Test
    public void scannedTxtFileIsAddedToTheShelf() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        File sub = new File(dir, "novels");
        sub.mkdirs();
        File txt = new File(sub, "山中故事.txt");
        try (FileOutputStream out = new FileOutputStream(txt)) {
            out.write("第一章 上山\n山路很长。\n".getBytes(StandardCharsets.UTF_8));
        }
        new File(dir, "notes.doc").createNewFile();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningLocalFileActivity.class);
        intent.putExtra("cur_path", dir.getAbsolutePath());
        ActivityController<ScanningLocalFileActivity> controller =
                Robolectric.buildActivity(ScanningLocalFileActivity.class, intent).setup();
        ScanningLocalFileActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.file_list_view);
        // The list has one row although the folder holds two files and a subfolder: the txt file
        // one level down is found and the doc file is left out.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.join_ok).performClick();
        // Runs at most 50 rounds, each sleeping 50 ms for background work and idling the main
        // looper 100 ms for posted callbacks, and stops as soon as the book shows up.
        for (int i = 0; i < 50 && findByPath(txt.getAbsolutePath()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        BaseBook book = findByPath(txt.getAbsolutePath());
        assertNotNull(book);
        assertEquals("1", book.getBookType());
        assertEquals("山中故事", book.getTitle());
        // The word field holds the file length in bytes as a string, so the UTF-8 bytes written
        // above decide the expected value.
        assertEquals(String.valueOf(txt.length()), book.getWord());

        // the list is read again: the file is now marked as on the shelf
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((com.alretec.reader.models.FileInfo) list.getAdapter().getItem(0)).isInLocalShelf);
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
