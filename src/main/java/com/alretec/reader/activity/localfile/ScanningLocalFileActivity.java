/*
 * Lists book files under a starting folder and lets the user tick them and import them into the
 * local shelf through the base class. onInitData builds the filter and list and gives the adapter
 * a handler that reacts to MSG_SCAN_FILES by refreshing the count text. It also wires the item,
 * select-all and OK clicks. Each of these selection changes is followed by updatePathAndButtons,
 * so the OK label follows the number of ticked entries.
 */
package com.alretec.reader.activity.localfile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.shelf.BookFormatFilter;
import com.alretec.reader.adapter.localfile.LocalFileAdapter;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.FileInfo;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StorageUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.TitleBarView;

import java.util.List;
import java.util.Map;

/**
 * 手动扫描本地文件
 * 
 */
public class ScanningLocalFileActivity extends BaseImportFileActivity implements
		View.OnClickListener {

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.scanning_local_file);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBarView = (TitleBarView) this.findViewById(R.id.title_bar);
		mTitleBarView.setCenterTitle(getString(R.string.import_local_file));
		mTitleBarView.getBtnRight().setVisibility(View.INVISIBLE);
		mTitleBarView.getLayoutRight().setVisibility(View.INVISIBLE);
		mTitleBarView.getBtnRight().setText(getString(R.string.scan_sd_file));
		mTitleBarView.getBtnRight().setTextColor(
				getResources().getColor(R.color.color_ff8000));
	}

	@Override
	protected void onInitView() {
		mFileListView = (ListView) findViewById(R.id.file_list_view);
		mCancelButton = (Button) findViewById(R.id.join_cancel);
		mOkButton = (Button) findViewById(R.id.join_ok);
		mPathText = (TextView) findViewById(R.id.cur_path);
	}

	@Override
	protected void onInitData() {

		// Uses mPathText, mFileListView and both buttons, so onInitView must already have assigned
		// them.
		Intent intent = getIntent();
		// The cur_path extra, when present, overrides the storage root as the folder to list; it
		// is also the parent folder later passed to addSelectedToShelf.
		mCurrentPath = StorageUtil.getRootPath();
		if (null != intent && intent.hasExtra("cur_path")) {
			mCurrentPath = intent.getStringExtra("cur_path");
		}
		mFileFilter = new BookFormatFilter(false, getResources()
				.getStringArray(R.array.import_formater));
		final Map<String, Integer> bookInfos = BookInfoMod.getInstance()
				.getBookPathInDB(getApplicationContext(), mCurrentPath);
		// 抓取文件
		mFileList = FileUtils.listFiles(mCurrentPath, mFileFilter, bookInfos);
		// Passed to the adapter so it can post MSG_SCAN_FILES; other codes are ignored.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SCAN_FILES:
					updatePathAndButtons(buildCountText(mFileList));
					break;
				default:
					break;
				}
			}

		};
		mFileAdapter = new LocalFileAdapter(mFileList,
				getApplicationContext(), mHandler);
		if(null!=mFileList){
			mPathText.setText(String.format("", mFileList.size()));
		}else{
			ToastUtil.show("暂无扫描结果");
		}
		
		mFileListView.setAdapter(mFileAdapter);

		mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 已在本地书架中的文件不可勾选
				final FileInfo fileInfo = mFileList.get(position);
				Logger.d("setOnItemClickListener:" + fileInfo.path);
				// Files already on the local shelf ignore taps; others flip their Selected flag,
				// redraw and recount.
				if (!fileInfo.isInLocalShelf) {
					fileInfo.Selected = !fileInfo.Selected;
					mFileAdapter.notifyDataSetChanged();
					updatePathAndButtons(buildCountText(mFileList));
				}
			}
		});

		mCancelButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		
		mOkButton.setText("");
		mCancelButton.setText("");
	}

	private String buildCountText(List<FileInfo> data){
		// The format receives the list size as a string, or "0" when the list is null.
		return String.format("", null!=data?data.size()+"":"0");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_cancel:// 全选 / 取消全选
			toggleSelectAll();
			updatePathAndButtons(buildCountText(mFileList));
			break;
		case R.id.join_ok:// 确定 导入
			boolean isAny = false;
			// 判断是否勾选了图书
			if (mFileList != null && mFileList.size() > 0) {
				for (int i = 0; i < mFileList.size(); i++) {
					if (mFileList.get(i) != null && mFileList.get(i).Selected && !mFileList.get(i).isDir) {
						isAny = true;
						break;
					}
				}
			}
			if (!isAny) {
				ToastUtil.show("请选择导入的图书");
				return;
			}

			// The save runs in the background, so the count text refreshed next comes before the
			// files are written; the base class's handler reloads once they are.
			addSelectedToShelf(mFileList, mCurrentPath);
			updatePathAndButtons(buildCountText(mFileList));
			break;
		}
	}
	
	
	
}
