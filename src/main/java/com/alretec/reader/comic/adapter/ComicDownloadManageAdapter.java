/*
 * Lists a comic's chapter download tasks, showing each one's name, state and progress, and lets
 * the user select several rows in edit mode. It also runs the downloads one after another.
 * downloadNext picks the first waiting task and marks it as running. It then asks ComicModel for
 * the chapter list to find that chapter's page addresses, and download saves each page on a shared
 * background thread, writing the task to DownloadDbManager after every page. finish records the
 * end state, then on the main thread clears running and starts the next waiting task, so at most
 * one task per adapter downloads at a time. The selected array runs index for index with tasks and
 * is rebuilt whenever the list is replaced or edit mode ends.
 */
package com.alretec.reader.comic.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.comic.config.ComicReaderConstants;
import com.alretec.reader.comic.model.ComicModel;
import com.alretec.reader.db.DownloadDbManager;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.db.model.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 漫画下载管理的格子：每格一话（名称、状态、进度），编辑时可多选。
 * 任务按顺序下载：向服务器取该话各页图片地址，逐页存到 DOWNLOAD_PATH/漫画id/文件名/
 */
public class ComicDownloadManageAdapter extends RecyclerView.Adapter<ComicDownloadManageAdapter.TaskHolder> {

    public interface OnSelectionChangeListener {
        void updateSelectionCount(int count);
    }

    /**
     * One thread shared by every instance, so page saves from all adapters run one at a time in
     * the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Context context;
    private String comicId;
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Same length as tasks, index for index; replaced with an all-false array whenever the task
     * list changes or edit mode ends.
     */
    private boolean[] selected = new boolean[0];
    private boolean editMode = false;
    private OnSelectionChangeListener listener;
    /**
     * Main-thread handler that brings results from the executor thread back to the UI thread,
     * where running is cleared and the list is refreshed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 正在下载的任务
     */
    private DownloadTask running;

    public ComicDownloadManageAdapter(Context context, String comicId) {
        this.context = context;
        this.comicId = comicId;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the list clears every selection, reports a count of 0 to the listener and starts
     * the first waiting task if none is running.
     */
    public void setData(ArrayList<DownloadTask> tasks) {
        this.tasks = tasks;
        selected = new boolean[tasks.size()];
        notifyDataSetChanged();
        notifySelection();
        downloadNext();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops all selections, while entering it keeps the current ones.
        if (!editMode) {
            selected = new boolean[tasks.size()];
            notifySelection();
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        for (boolean b : selected) {
            if (b) {
                count++;
            }
        }
        return count;
    }

    /**
     * 全部选中时取消全选，否则全选
     */
    public void toggleSelectAll() {
        // With an empty list selected.length is 0, so all is true and only the refresh and the
        // count report happen.
        boolean all = getSelectedCount() == selected.length;
        for (int i = 0; i < selected.length; i++) {
            selected[i] = !all;
        }
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Returns the live array, not a copy, so the caller sees later toggles and any change it makes
     * shows on the next bind.
     */
    public boolean[] getSelectedStates() {
        return selected;
    }

    public void resetSelection() {
        // Runs on the main thread after whatever is already queued there, so the array is replaced
        // on the same thread that reads it in onBindViewHolder.
        handler.post(new Runnable() {
            @Override
            public void run() {
                selected = new boolean[tasks.size()];
                notifyDataSetChanged();
                notifySelection();
            }
        });
    }

    private void notifySelection() {
        if (listener != null) {
            listener.updateSelectionCount(getSelectedCount());
        }
    }

    // ------------------------------------------------------------------ 下载

    public void startAll() {
        // Paused and failed tasks go back to waiting, while finished tasks and the one already
        // downloading stay as they are; then the first waiting task starts if none is running.
        for (DownloadTask task : tasks) {
            if (task.getState() != DownloadTask.STATE_FINISHED && task.getState() != DownloadTask.STATE_DOWNLOADING) {
                task.setState(DownloadTask.STATE_WAITING);
                DownloadDbManager.getInstance().updateTask(task);
            }
        }
        notifyDataSetChanged();
        downloadNext();
    }

    public void pauseAll() {
        for (DownloadTask task : tasks) {
            pause(task);
        }
        notifyDataSetChanged();
    }

    private void pause(DownloadTask task) {
        // Only waiting or downloading tasks change. A downloading task finishes its current page
        // and stops before the next one, when the background loop sees the new state.
        if (task.getState() == DownloadTask.STATE_WAITING || task.getState() == DownloadTask.STATE_DOWNLOADING) {
            task.setState(DownloadTask.STATE_PAUSED);
            DownloadDbManager.getInstance().updateTask(task);
        }
    }

    /**
     * 没有任务在下载时，开始下一个等待中的任务
     */
    private void downloadNext() {
        // Only one task runs at a time; finish clears running on the main thread and calls back
        // here.
        if (running != null) {
            return;
        }
        // Tasks are taken in list order, so the first waiting one wins.
        for (final DownloadTask task : tasks) {
            if (task.getState() == DownloadTask.STATE_WAITING) {
                running = task;
                task.setState(DownloadTask.STATE_DOWNLOADING);
                notifyDataSetChanged();
                // The whole chapter list is loaded again to find this task's chapter. A chapter
                // that is missing, or present but not readable, ends the task as an error.
                new ComicModel().loadChapters(comicId, new ComicModel.ChaptersCallback() {
                    @Override
                    public void onChapters(ArrayList<ChapterItem> chapters) {
                        for (ChapterItem c : chapters) {
                            if (c.getId().equals(task.getChapterId()) && c.isReadable()) {
                                // If the task was paused while the list loaded, the loop stops at
                                // its first page check and finishes with the paused state.
                                download(task, c.getImages());
                                return;
                            }
                        }
                        finish(task, DownloadTask.STATE_ERROR);
                    }

                    @Override
                    public void onError(String message) {
                        finish(task, DownloadTask.STATE_ERROR);
                    }
                });
                return;
            }
        }
    }

    private void download(final DownloadTask task, final ArrayList<String> images) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Pages go under DOWNLOAD_PATH + comic id + "/" + file name and are named by
                // index: 0.png, 1.png and so on.
                File dir = new File(ComicReaderConstants.DOWNLOAD_PATH + task.getComicId() + "/" + task.getFileName());
                dir.mkdirs();
                long size = 0;
                for (int i = 0; i < images.size(); i++) {
                    // Checked before each page, so a pause takes effect between pages; finish
                    // keeps the new state and frees the slot for the next task.
                    if (task.getState() != DownloadTask.STATE_DOWNLOADING) {
                        finish(task, task.getState());
                        return;
                    }
                    File page = new File(dir, i + ".png");
                    try {
                        // Pages already on disk are skipped, so a resumed task fetches only the
                        // ones still missing.
                        if (!page.exists()) {
                            save(images.get(i), page);
                        }
                    } catch (IOException e) {
                        page.delete();
                        finish(task, DownloadTask.STATE_ERROR);
                        return;
                    }
                    // size sums the bytes of all pages so far, including skipped ones.
                    size += page.length();
                    task.setFileSize(String.valueOf(size));
                    // Integer percent: the 3rd of 8 pages gives 3 * 100 / 8 = 37, and the last
                    // page always gives 100.
                    task.setProgress((i + 1) * 100 / images.size());
                    DownloadDbManager.getInstance().updateTask(task);
                    // Posted because this loop runs on the executor thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
                // Reached only when every page was saved or already present; an empty image list
                // finishes at once with progress unchanged.
                finish(task, DownloadTask.STATE_FINISHED);
            }
        });
    }

    private static void save(String address, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status other than 200 fails the page and, through download, the whole task.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            // written under another name first, so a page cut off (the app stopped) is fetched again
            File part = new File(file.getPath() + ".part");
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The page gets its final name only after the whole body is written, so the exists
            // check in download only ever sees complete pages.
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Called from the executor thread and from the chapter callback. The state and database write
     * happen on the caller's thread, while clearing running and starting the next task are posted
     * to the main thread.
     */
    private void finish(final DownloadTask task, final int state) {
        task.setState(state);
        DownloadDbManager.getInstance().updateTask(task);
        handler.post(new Runnable() {
            @Override
            public void run() {
                running = null;
                notifyDataSetChanged();
                downloadNext();
            }
        });
    }

    // ------------------------------------------------------------------ 格子

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(LayoutInflater.from(context).inflate(R.layout.comic_download_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        DownloadTask task = tasks.get(position);
        holder.title.setText(task.getChapterName());
        holder.state.setText(stateText(task));
        holder.progress.setProgress(task.getProgress());
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A position outside selected is shown unchecked instead of throwing.
        holder.check.setChecked(position < selected.length && selected[position]);
    }

    private String stateText(DownloadTask task) {
        // Any state not listed here, errors included, shows as a failure.
        switch (task.getState()) {
            case DownloadTask.STATE_WAITING:
                return "等待下载";
            case DownloadTask.STATE_DOWNLOADING:
                return "下载中 " + task.getProgress() + "%";
            case DownloadTask.STATE_PAUSED:
                return "已暂停";
            case DownloadTask.STATE_FINISHED:
                return "已下载";
            default:
                return "下载失败";
        }
    }

    class TaskHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView state;
        ProgressBar progress;
        CheckBox check;

        TaskHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.comic_download_item_title);
            state = (TextView) itemView.findViewById(R.id.comic_download_item_state);
            progress = (ProgressBar) itemView.findViewById(R.id.comic_download_item_progress);
            check = (CheckBox) itemView.findViewById(R.id.comic_download_item_check);
            // The box only mirrors selected, and taps reach the row's listener instead.
            check.setClickable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the layout is updating,
                    // and onItemClick drops it.
                    onItemClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * 编辑时选中/取消；否则暂停或继续这一话
     */
    private void onItemClick(int position) {
        if (position < 0 || position >= tasks.size()) {
            return;
        }
        if (editMode) {
            selected[position] = !selected[position];
            notifyItemChanged(position);
            notifySelection();
            return;
        }
        DownloadTask task = tasks.get(position);
        // Outside edit mode a tap toggles the task. Waiting or downloading pauses; paused or
        // failed returns to waiting and starts if nothing runs; finished does nothing.
        if (task.getState() == DownloadTask.STATE_WAITING || task.getState() == DownloadTask.STATE_DOWNLOADING) {
            pause(task);
        } else if (task.getState() != DownloadTask.STATE_FINISHED) {
            task.setState(DownloadTask.STATE_WAITING);
            DownloadDbManager.getInstance().updateTask(task);
            downloadNext();
        }
        notifyItemChanged(position);
    }
}
