package com.alretec.reader.util;

import android.content.Context;

import com.alretec.reader.activity.shelf.BookFormatFilter;
import com.alretec.reader.activity.shelf.BookShelfHelper;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.codec.ContentDecoder;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.models.FileInfo;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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

    /**
     * Unpacks a downloaded chapter package file (see parseBookPackage). Returns the package text,
     * or null when no chapter was saved from it.
     */
    public static String unzip(String path, ZipParseCallback callback) {
        String content = readText(path, null);
        return parseBookPackage(content, callback != null ? callback : new ZipParseCallback()) > 0 ? content : null;
    }

    /**
     * The book files the filter accepts under path and its subdirectories (scanned whole), each
     * marked when it is already on the shelf (shelfPaths). Null when path is no directory.
     */
    public static List<FileInfo> listFiles(String path, BookFormatFilter filter, Map<String, Integer> shelfPaths) {
        if (path == null) {
            return null;
        }
        return listFiles(new File(path), filter, shelfPaths, new BookShelfHelper());
    }

    /**
     * As listFiles(String, ...); helper tells which files are on the shelf.
     */
    public static List<FileInfo> listFiles(File dir, BookFormatFilter filter, Map<String, Integer> shelfPaths,
                                           BookShelfHelper helper) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        List<FileInfo> files = new ArrayList<FileInfo>();
        scan(dir, filter, shelfPaths, helper == null ? new BookShelfHelper() : helper, files);
        return files;
    }

    private static void scan(File dir, BookFormatFilter filter, Map<String, Integer> shelfPaths,
                             BookShelfHelper helper, List<FileInfo> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            boolean accepted = filter == null || filter.accept(child);
            if (accepted) {
                FileInfo info = new FileInfo();
                info.fileName = child.getName();
                info.path = child.getAbsolutePath();
                info.isDir = child.isDirectory();
                info.fileSize = info.isDir ? "" : String.valueOf(child.length());
                info.isInLocalShelf = !info.isDir && helper.isInShelf(info.path, shelfPaths);
                out.add(info);
            }
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                scan(child, filter, shelfPaths, helper, out);
            }
        }
    }

    /**
     * The file's name without its directory and extension ("/sd/a/book.txt" gives "book").
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Whether root + the relative path (e.g. bookId/chapterId.txt) is a file. */
    public static boolean fileExists(String relativePath) {
        return new File(getRootDir() + relativePath).isFile();
    }
}
