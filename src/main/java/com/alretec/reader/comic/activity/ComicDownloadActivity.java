package com.alretec.reader.comic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alretec.reader.R;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.comic.entity.ComicBatchInfoResponse;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.comic.fragment.ComicDownloadManageFragment;
import com.alretec.reader.comic.model.ComicModel;
import com.alretec.reader.comic.view.dialog.BuyBatchChapterDialog;
import com.alretec.reader.db.DownloadDbManager;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.db.model.DownloadTask;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.TitleBarView;
import com.km.easyhttp.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 漫画下载：下载管理（ComicDownloadManageFragment）和“下载更多”（选择章节、批量购买后加入下载）
 */
public class ComicDownloadActivity extends FragmentActivity {

    private String comicId;
    private ArrayList<DownloadTask> tasks;
    private TitleBarView titleBar;
    private boolean editMode = false;
    private BuyBatchChapterDialog batchDialog;
    /**
     * 选中、待购买下载的章节
     */
    private ArrayList<ChapterItem> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_download);
        comicId = getIntent().getStringExtra("comic_id");
        tasks = DownloadDbManager.getInstance().getTasks(comicId);
        EventBus.getDefault().register(this);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setCenterTitle("下载管理");
        titleBar.setBtnRightText("编辑");
        titleBar.getBtnRight().setVisibility(View.GONE);
        titleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View v) {
                finish();
            }

            @Override
            public void btnRightListener(View v) {
                editMode = !editMode;
                titleBar.setBtnRightText(editMode ? "完成" : "编辑");
                EventBus.getDefault().post(new ComicEvent(editMode ? 10002 : 10003));
            }
        });
        findViewById(R.id.comic_download_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseChapters();
            }
        });
        batchDialog = new BuyBatchChapterDialog(this);

        if (savedInstanceState == null) {
            ComicDownloadManageFragment fragment = new ComicDownloadManageFragment();
            Bundle args = new Bundle();
            args.putString("comic_id", comicId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.comic_download_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (batchDialog.isShowing()) {
            batchDialog.hide();
        } else if (editMode) {
            editMode = false;
            titleBar.setBtnRightText("编辑");
            EventBus.getDefault().post(new ComicEvent(10003));
        } else {
            super.onBackPressed();
        }
    }

    public ArrayList<DownloadTask> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    public void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage("确定删除选中的下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new ComicEvent(10004));
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicEvent(ComicEvent event) {
        switch (event.getCode()) {
            case 10005:
                editMode = false;
                titleBar.setBtnRightText("编辑");
                titleBar.getBtnRight().setVisibility(hasTasks() ? View.VISIBLE : View.GONE);
                break;
            case 10006:
                buyAndDownload();
                break;
            case 10007:
                titleBar.getBtnRight().setVisibility(View.VISIBLE);
                break;
        }
    }

    private boolean hasTasks() {
        for (DownloadTask task : tasks) {
            if (task.getState() != DownloadTask.STATE_REMOVED) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ 下载更多

    /**
     * 列出还没下载的章节供多选，确定后取批量购买信息
     */
    private void chooseChapters() {
        new ComicModel().loadChapters(comicId, new ComicModel.ChaptersCallback() {
            @Override
            public void onChapters(ArrayList<ChapterItem> chapters) {
                final ArrayList<ChapterItem> candidates = new ArrayList<>();
                for (ChapterItem c : chapters) {
                    if (!isTask(c.getId())) {
                        candidates.add(c);
                    }
                }
                if (candidates.isEmpty()) {
                    ToastUtil.show("所有章节都已在下载列表中");
                    return;
                }
                String[] titles = new String[candidates.size()];
                final boolean[] checked = new boolean[candidates.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = candidates.get(i).getTitle();
                }
                new AlertDialog.Builder(ComicDownloadActivity.this)
                        .setTitle("选择章节")
                        .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chosen = new ArrayList<>();
                                for (int i = 0; i < checked.length; i++) {
                                    if (checked[i]) {
                                        chosen.add(candidates.get(i));
                                    }
                                }
                                showBatchInfo();
                            }
                        })
                        .show();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(TextUtils.isEmpty(message) ? "内容获取失败" : message);
            }
        });
    }

    private boolean isTask(String chapterId) {
        for (DownloadTask task : tasks) {
            if (task.getState() != DownloadTask.STATE_REMOVED && chapterId.equals(task.getChapterId())) {
                return true;
            }
        }
        return false;
    }

    private String chosenIds() {
        StringBuilder ids = new StringBuilder();
        for (ChapterItem c : chosen) {
            ids.append(c.getId()).append(',');
        }
        return ids.toString();
    }

    private void showBatchInfo() {
        if (chosen.isEmpty()) {
            ToastUtil.show("请选择要下载的章节");
            return;
        }
        ApiClient.getComicBatchInfo(comicId, chosenIds(), new HttpCallback<ComicBatchInfoResponse>() {
            @Override
            public void onSuccess(ComicBatchInfoResponse response) {
                if (response.getStatus() != 1 || response.getData() == null) {
                    ToastUtil.show(TextUtils.isEmpty(response.getMessage()) ? "内容获取失败" : response.getMessage());
                    return;
                }
                batchDialog.bindChapterInfo(response.getData()).show();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtil.show("内容获取失败");
            }
        });
    }

    /**
     * 购买所选章节中未购买的，成功后加入下载
     */
    private void buyAndDownload() {
        ApiClient.buyComicChapters(comicId, chosenIds(), new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getStatus() != 1) {
                    ToastUtil.show(TextUtils.isEmpty(response.getMessage()) ? "购买失败" : response.getMessage());
                    return;
                }
                ArrayList<DownloadTask> added = new ArrayList<>();
                for (ChapterItem c : chosen) {
                    added.add(new DownloadTask(comicId, c.getId(), c.getTitle()));
                }
                DownloadDbManager.getInstance().addTasks(added);
                chosen = new ArrayList<>();
                tasks = DownloadDbManager.getInstance().getTasks(comicId);
                EventBus.getDefault().post(new ComicEvent(10001));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtil.show("购买失败");
            }
        });
    }
}
