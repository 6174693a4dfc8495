package com.alretec.reader.util;

import android.content.Context;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.codec.ContentDecoder;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.util.zip.ZipParseCallback;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Book files under the app's file root, ReaderConstants.externalStorageDir + "/BookReader/file/"
 * (chapters as &lt;bookId&gt;/&lt;chapterId&gt;.txt).
 */
public class FileUtils {

    private static String getRootDir() {
        return ReaderConstants.externalStorageDir + "/BookReader/file/";
    }

    /**
     * Writes text (UTF-8) to root + dir + name, creating the directory. False when it fails.
     */
    public static boolean writeFile(String dir, String name, String text) {
        File folder = new File(getRootDir() + dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes a file or a directory with everything in it.
     */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The chapter list a book package brought along (root + bookId + "/chapters.json", a JSON
     * array of chapters), or null when there is none.
     */
    public static ArrayList<ChapterInfo> readChapterList(Context context, int bookId, String bookType) {
        File file = new File(getRootDir() + bookId + "/chapters.json");
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return MainApplication.getGson().fromJson(out.toString("UTF-8"), new TypeToken<ArrayList<ChapterInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A downloaded package file in the file root (root + name), or null when it is not there. */
    public static File getZipFile(String name) {
        File file = new File(getRootDir() + name);
        return file.isFile() ? file : null;
    }

    /** The whole file as text (charset null: UTF-8); "" when it cannot be read. */
    public static String readText(String path, String charset) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset == null ? "UTF-8" : charset);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves the chapters of a batch package (text from the server: {"id": book, "chapters":
     * [{"chapter_id", "content"}]}, contents encoded as codec.ContentDecoder reads them) as
     * bookId/chapterId.txt, each turned into chapter markup by the callback. Returns how many
     * chapters were saved.
     */
    public static int parseBookPackage(String content, ZipParseCallback callback) {
        int saved = 0;
        if (content == null || content.length() == 0) {
            return saved;
        }
        try {
            JSONObject json = new JSONObject(content);
            String bookId = json.optString("id");
            JSONArray chapters = json.optJSONArray("chapters");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                JSONObject chapter = chapters.getJSONObject(i);
                String text = ContentDecoder.decode(chapter.optString("content"));
                if (text.length() == 0) {
                    continue;
                }
                String markup = callback != null ? callback.parse(text) : text;
                if (writeFile(bookId + "/", chapter.optString("chapter_id") + ".txt", markup)) {
                    saved++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saved;
    }
}
