/*
 * Lets the user pick book files from a folder listing and adds the picked ones to the local shelf.
 * Subclasses set up the views, filter, file list and adapter; reloadFileList refreshes mFileList
 * in place from disk and the database, and toggleSelectAll and updatePathAndButtons read and write
 * the Selected flags on those entries. addSelectedToShelf saves on a background thread, then posts
 * message 2016 to mMessageHandler. On the main thread, that handler reloads the listing, refreshes
 * the path and button text and broadcasts a shelf refresh.
 */
package com.alretec.reader.activity.localfile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.activity.shelf.BookFormatFilter;
import com.alretec.reader.activity.shelf.BookShelfHelper;
import com.alretec.reader.adapter.localfile.LocalFileAdapter;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.FileInfo;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.util.UIUtil;

/**
 * 文件导入基类
 *
 */
public class BaseImportFileActivity extends BaseActivity {

    /**
     * Message codes for the handlers given to the file adapter; ScanningLocalFileActivity reacts
     * to MSG_SCAN_FILES.
     */
    public static final int MSG_SCAN_FILES = 2014 * 10000 + 1111;
    public static final int MSG_REFRESH_COUNT = 2014 * 10000 + 1113;
    public static final int MSG_ITEM_SELECT = 2014 * 10000 + 1114;

    /**
     * 根目录路径
     */
    String mRootPath = "/";
    String mCurrentPath = "";

    TextView mPathText;
    TextView mHintText;
    ListView mFileListView;

    Button mOkButton;
    Button mCancelButton;
    // 文件适配器
    LocalFileAdapter mFileAdapter;
    /**
     * 文件列表
     */
    List<FileInfo> mFileList;
    /**
     * 书籍过滤器
     */
    BookFormatFilter mFileFilter;

    BookShelfHelper mShelfHelper;

    /**
     * Tells toggleSelectAll whether its next call selects (true) or clears; it flips after each
     * call that changed a file and resets to true on every reload.
     */
    boolean mIsAllSelected = true;
    /**
     * Set by toggleSelectAll to whether its last pass touched any file.
     */
    boolean mHasChanged = false;

    View mLoadingView;
    Handler mHandler;
    /**
     * Holds the activity only weakly, so a save task finishing after the activity is gone does not
     * keep it alive; onDestroy also drops messages still queued.
     */
    private Handler mMessageHandler = new WeakHandler(this);

    @Override
    protected void onSetContentView() {

    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onInitData() {
        mShelfHelper = new BookShelfHelper();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessageHandler.removeCallbacksAndMessages(null);
	}

    private static class WeakHandler extends Handler {

        private WeakReference<Context> mActivityRef;

        public WeakHandler(Context context) {
            mActivityRef = new WeakReference<>(context);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected, in which case the message is ignored.
            final BaseImportFileActivity activity = (BaseImportFileActivity) mActivityRef.get();
            if (activity != null) {
                final Context applicationContext = activity.getApplicationContext();
                switch (msg.what) {
                    // The code the background task in addSelectedToShelf sends after writing the
                    // books.
                    case 2016:
                        UIUtil.removeLoadingView();
                        ToastUtil.show("");
                        if (null != activity.mLoadingView) {
                            activity.mLoadingView.setVisibility(View.GONE);
                        }
                        // Reloads the folder the user saved from, passing mCurrentPath both as the
                        // folder to list and as the database lookup path.
                        activity.reloadFileList(applicationContext, activity.mCurrentPath,
                                activity.mCurrentPath, activity.mFileFilter);
                        activity.updatePathAndButtons(activity.mCurrentPath);
                        // 手动添加书籍,刷新书架
                        StatisticsUtil.sendBroadcast(applicationContext,
                                "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014004);
                        break;
                }
            }
        }
    }
    /**
     * 重新加载当前目录下的文件
     */
    public void reloadFileList(Context baseActivity, String parentFile, String curPath,
                               BookFormatFilter filter) {
        // The toggle resets before the early returns, so even a bad path leaves select-all ready
        // to select.
        mCancelButton.setText("");
        mIsAllSelected = true;
        // Nothing is listed for an empty path, a null context or a folder that does not exist; the
        // old list then stays on screen.
        if (TextUtils.isEmpty(parentFile) || baseActivity == null) {
            return;
        }

        File dir = new File(parentFile);
        if (dir == null || !dir.exists()) {
            return;
        }
        // Paths already stored in the database for curPath, handed to listFiles together with the
        // filter and shelf helper.
        Map<String, Integer> bookInfos = BookInfoMod.getInstance().getBookPathInDB(baseActivity,
                curPath);

        List<FileInfo> filesList = FileUtils.listFiles(dir, filter, bookInfos, mShelfHelper);
        // Clearing and refilling keeps the same list object that subclasses hand to the adapter; a
        // null result from listFiles leaves it empty.
        if (mFileList != null) {
            mFileList.clear();
        } else {
            mFileList = new ArrayList<>();
        }
        if (filesList != null) {
            mFileList.addAll(filesList);
        }

        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * 更新路径与按钮上的文字
     */
    public void updatePathAndButtons(String msg) {
        Logger.d("需要绘制在当前路径上的文字" + msg);
        // Counts entries with Selected set, folders included; with 3 ticked the OK button shows
        // put_into_local_shelf formatted with "3".
        if (mFileList != null && mFileList.size() > 0) {
            int selectCount = 0;
            for (FileInfo fileInfo : mFileList) {
                if (fileInfo != null && fileInfo.Selected) {
                    Logger.d("fileInfo.Selected===" + fileInfo.Selected);
                    selectCount++;
                }
            }
            if (selectCount > 0) {
                mOkButton.setText(String.format(getApplicationContext().getResources().getString(
                        R.string.put_into_local_shelf), selectCount + ""));
            } else {
                mOkButton.setText("");
            }
        } else {
            mOkButton.setText("");
        }

        // The path text is set on every path through the method; callers pass either a path or a
        // count text.
        mPathText.setText(msg);
    }

    /**
     * 添加选中的书籍到书架上
     */
    public void addSelectedToShelf(final List<FileInfo> fileList, final String parentDir) {
        // A null or empty list does nothing, so no loading view is shown.
        if (fileList != null && fileList.size() > 0) {
            Logger.d("fileList.size():" + fileList.size());
            UIUtil.addLoadingView(this, "");
            if (null != mLoadingView) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            BackgroundTasks.execute(new Runnable() {

                @Override
                public void run() {
                    // Reads the database on the background thread; a file whose path is already
                    // stored for parentDir is skipped, so saving the same file twice does not add
                    // it twice.
                    Map<String, Integer> selectMap = BookInfoMod.getInstance()
                            .getBookPathInDB(BaseImportFileActivity.this.getApplicationContext(), parentDir);
                    BookInfoMod bookInfoMod = BookInfoMod.getInstance();
                    List<BaseBook> books = new ArrayList<BaseBook>();
                    for (FileInfo fileInfo : fileList) {
                        // Only ticked files count; folders are skipped even when ticked.
                        if (fileInfo != null && fileInfo.Selected && !fileInfo.isDir) {
                            Logger.d("selectMap: name:!!!!!!!" + fileInfo.fileName + fileInfo.Selected
                                    + "\t:" + fileInfo.path);
                            if (null != selectMap && selectMap.containsKey(fileInfo.path)) {
                                continue;
                            }
                            BaseBook baseBook = new BaseBook();
                            baseBook.setAuthor("");
                            baseBook.setBookPath(fileInfo.path);
                            baseBook.setChapterID("CONTENT");
                            baseBook.setId(StatisticsUtil.generateId());
                            baseBook.setBookType("1");
                            baseBook.setOver("1");
                            baseBook.setTitle(FileUtils.getFileName(fileInfo.path));
                            baseBook.setVip(0);
                            // fileSize is read as a decimal number and narrowed to int for the
                            // word field; a null or empty size leaves that field unset.
                            if (null != fileInfo.fileSize && fileInfo.fileSize.length() > 0) {
                                baseBook.setWord((int) Long.parseLong(fileInfo.fileSize));
                            }
                            books.add(baseBook);
                        }
                    }
                    bookInfoMod.addBookToShelf(books);
                    // Sent whether or not any book was added, so the loading view is always
                    // cleared on the main thread.
                    mMessageHandler.sendEmptyMessage(2016);

                }
            });

        }
    }

    /**
     * Applies the current toggle value to every file that is neither a folder nor already in the
     * local shelf, then flips the toggle only if something changed. Starting at true, the first
     * call ticks all eligible files and the second clears them; a listing holding only folders or
     * shelved books leaves the toggle unchanged.
     */
    public void toggleSelectAll() {
        Logger.d("isChoseAll==" + mIsAllSelected + "isChoseAllClic===" + mHasChanged);
        mHasChanged = false;
        // 在本地书架中 有的书籍就不用能选中了
        if (mFileList != null && mFileList.size() > 0) {
            for (FileInfo fileInfo : mFileList) {
                if (fileInfo != null && !fileInfo.isDir && !fileInfo.isInLocalShelf) {
                    fileInfo.Selected = mIsAllSelected;
                    mHasChanged = true;
                }
            }
        }
        if (mHasChanged) {
            Logger.d("11111");
            if (mIsAllSelected) {
                mCancelButton.setText("");
            } else {
                mCancelButton.setText("");
            }
            mIsAllSelected = !mIsAllSelected;
            mFileAdapter.notifyDataSetChanged();
        }
    }

}
