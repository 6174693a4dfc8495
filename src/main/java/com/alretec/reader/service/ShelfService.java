/*
 * Runs the bookshelf's background work: loading shelf data and broadcasting it back, importing
 * local books, syncing with the cloud shelf, downloading an update APK and showing progress for
 * recommended-app downloads. Callers start the service with an intent whose "task_type" extra
 * picks a branch in onStartCommand. Most branches reply through sendBroadcast, which copies the
 * request's action and adds "what" and "obj" extras. The updatIng flag and downloadVersion are
 * shared between the update-download branch, the cancel branch and the DownloadVersion callbacks.
 * mNotifications is shared by the recommended-app receiver's callbacks, and AutoUpdateHandler
 * calls stopSelf when a cloud request ends.
 */
package com.alretec.reader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alretec.reader.LoadingActivity;
import com.alretec.reader.R;
import com.alretec.reader.purchase.AutoPurchaseManager;
import com.alretec.reader.activity.AppRecomActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.FileDownloadTask;
import com.alretec.reader.api.DownloadListener2;
import com.alretec.reader.api.UnzipTask;
import com.alretec.reader.crypto.Md5Util;
import com.alretec.reader.entities.AppRecomEntity;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ShelfInfo;
import com.alretec.reader.entities.Tushu;
import com.alretec.reader.entities.response.CloudShelfRespone;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StringUtil;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.localimport.ImportListener;
import com.alretec.reader.util.localimport.LocalBookImporter;
import com.alretec.reader.models.AppRecomMod;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.FreeDownloadMod;
import com.alretec.reader.models.MetaBookInfo;
import com.alretec.reader.models.MetaBookInfoMod;
import com.common2345.download.DownloadCallback;
import com.common2345.download.DownloadReceiver;
import com.common2345.download.DownloadTask;
import com.google.gson.Gson;
import com.km.easyhttp.callback.HttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理书架中的beans
 * 
 */
public class ShelfService extends Service {
	public static final String TAG = "ShelfService";
	private MyBinder mBinder = new MyBinder();
	/**
	 * True from the moment a DownloadVersion is built until its finish or error path, or task
	 * 2014011, clears it; while true a second update request only shows a toast.
	 */
	private boolean updatIng = false;
	/**
	 * Most recent update-download listener, kept so task 2014011 can clear its notification.
	 */
	private DownloadVersion downloadVersion;
	private NotificationManager mNotificationManager;
	/**
	 * Holds one live notification per recommended-app download so progress updates reuse it; the
	 * same id is used as the notification id, and entries are removed on success, error or cancel.
	 */
	private HashMap<Integer, Notification> mNotifications;// key: recommended app id
	/**
	 * Only read by extractorTask to build the zip and target folder paths.
	 */
	private int mBookId;

	/**
	 * Receives download progress broadcasts for recommended apps.
	 */
	private DownloadReceiver mReceiver;

	/**
	 * Sets up the notification manager and the map first, because the receiver's callbacks use
	 * both as soon as it is registered.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifications = new HashMap<Integer, Notification>();

		// Only local broadcasts with this action reach the receiver, because it is registered with
		// LocalBroadcastManager below.
		IntentFilter filter = new IntentFilter("com.download2345.bookreader.receiver");
		filter.setPriority(99);
		mReceiver = new DownloadReceiver(new DownloadCallback() {

			@Override
			public void onWait(DownloadTask downloadTask) {
			}

			@Override
			public void onUpdateProgress(DownloadTask downloadTask) {

				if (downloadTask == null) {
					return;
				}
				// Each task carries its AppRecomEntity as its extra; tasks without one are not
				// handled here.
				AppRecomEntity entity = (AppRecomEntity) downloadTask.getExtra();
				if (entity == null) {
					return;
				}
				Notification notification;
				int bookId = Integer.valueOf(entity.getId());
				// The float cast avoids integer division; for example 5,242,880 of 20,971,520
				// bytes gives 0.25 * 100 = 25.
				int progress = (int) ((float) downloadTask.getDownloadedSize()
						/ downloadTask.getTotalSize() * 100);
				// onStart normally creates the notification already, so this branch only builds
				// one when progress arrives first.
				if (mNotifications.containsKey(bookId)) {// 如果通知已存在
					notification = mNotifications.get(bookId);
				} else {// 如果是新的下载，新建一个通知
					Notification.Builder builder = new Notification.Builder(
							MainApplication.getContext());
					builder.setTicker(getString(R.string.app_name) + "正在下载");
					builder.setWhen(System.currentTimeMillis());

					Intent appDownloadIntent = new Intent(
							ShelfService.this.getApplicationContext(),
							AppRecomActivity.class);
					appDownloadIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					builder.setContentIntent(PendingIntent.getActivity(
							ShelfService.this.getApplicationContext(), 0,
							appDownloadIntent, PendingIntent.FLAG_IMMUTABLE));
					builder.setSmallIcon(R.drawable.icon);

					// Notification.Builder.build() exists only from API 16, so older devices use
					// getNotification().
					if (Build.VERSION.SDK_INT < 16) {
						notification = builder.getNotification();
					} else {
						notification = builder.build();
					}
					// Plain assignment replaces the builder's flags, so the notification cannot be
					// swiped away and counts as ongoing until it is cancelled.
					notification.flags = Notification.FLAG_NO_CLEAR;
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.contentView = new RemoteViews(
							getPackageName(), R.layout.download_notifi);
					notification.contentView.setTextViewText(
							R.id.content_view_text1, entity.getAppName());
					notification.contentView.setViewVisibility(
							R.id.content_view_progress, View.VISIBLE);
					mNotifications.put(bookId, notification);
				}
				// Shows downloaded and total size in megabytes next to the progress bar.
				notification.contentView.setTextViewText(
						R.id.content_view_text2,
						StatisticsUtil.toMegabytes(downloadTask.getDownloadedSize()) + "MB/"
								+ StatisticsUtil.toMegabytes(downloadTask.getTotalSize()) + "MB");
				notification.contentView.setProgressBar(
						R.id.content_view_progress, 100, progress, false);
				// Posting with the app id gives each recommended app its own notification slot, so
				// parallel downloads do not overwrite each other.
				mNotificationManager.notify(bookId, notification);
			}

			@Override
			public void onTaskList(List<DownloadTask> taskList) {
			}

			// On completion the progress notification is dropped, installation is started from the
			// downloaded path, and the APK record is removed by its file name without extension.
			@Override
			public void onSuccess(DownloadTask downloadTask) {
				if (downloadTask == null) {
					return;
				}
				AppRecomEntity entity = (AppRecomEntity) downloadTask.getExtra();
				if (entity == null) {
					return;
				}
				int bookId = Integer.valueOf(entity.getId());

				mNotificationManager.cancel(bookId);
				mNotifications.remove(bookId);
				StatisticsUtil.installApk(getApplicationContext(), downloadTask.getFilePath());
				File file = new File(downloadTask.getFilePath());
				// For example "reader.apk" becomes "reader" before deleteApk is called.
				AppRecomMod.getInstance().deleteApk(file.getName().replace(".apk", ""));
			}

			// Builds and stores the notification but does not post it; it first becomes visible on
			// the next onUpdateProgress, which finds it in the map.
			@Override
			public void onStart(DownloadTask downloadTask) {
				
				Logger.debug("jdoe", "onStart0");
				if (downloadTask == null) {
					return;
				}
				Logger.debug("jdoe", "onStart1");
				AppRecomEntity entity = (AppRecomEntity) downloadTask.getExtra();
				if (entity == null) {
					return;
				}

				Logger.debug("jdoe", "onStart2");
				Notification notification;
				int bookId = Integer.valueOf(entity.getId());
				{// 如果是新的下载，新建一个通知
					Notification.Builder builder = new Notification.Builder(
							MainApplication.getContext());
					builder.setTicker(getString(R.string.app_name) + "正在下载");
					builder.setWhen(System.currentTimeMillis());

					Intent appDownloadIntent = new Intent(
							ShelfService.this.getApplicationContext(),
							AppRecomActivity.class);
					appDownloadIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					builder.setContentIntent(PendingIntent.getActivity(
							ShelfService.this.getApplicationContext(), 0,
							appDownloadIntent, PendingIntent.FLAG_IMMUTABLE));
					builder.setSmallIcon(R.drawable.icon);

					if (Build.VERSION.SDK_INT < 16) {
						notification = builder.getNotification();
					} else {
						notification = builder.build();
					}
					notification.flags = Notification.FLAG_NO_CLEAR;
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.contentView = new RemoteViews(
							getPackageName(), R.layout.download_notifi);
					notification.contentView.setTextViewText(
							R.id.content_view_text1, entity.getAppName());
					notification.contentView.setViewVisibility(
							R.id.content_view_progress, View.VISIBLE);
					mNotifications.put(bookId, notification);
				}
			}

			// A failed download deletes the APK record and clears the notification, so a later
			// retry starts with a fresh notification.
			@Override
			public void onError(DownloadTask downloadTask, String info) {
				if (downloadTask == null) {
					return;
				}
				AppRecomEntity entity = (AppRecomEntity) downloadTask.getExtra();
				if (entity == null) {
					return;
				}
				File file = new File(downloadTask.getFilePath());
				AppRecomMod.getInstance().deleteApk(file.getName().replace(".apk", ""));
				int bookId = Integer.valueOf(entity.getId());
				mNotificationManager.cancel(bookId);
				mNotifications.remove(bookId);
			}

			// Same cleanup as onError, done in the opposite order.
			@Override
			public void onCancel(DownloadTask downloadTask) {
				if (downloadTask == null) {
					return;
				}
				AppRecomEntity entity = (AppRecomEntity) downloadTask.getExtra();
				if (entity == null) {
					return;
				}
				int bookId = Integer.valueOf(entity.getId());
				mNotificationManager.cancel(bookId);
				mNotifications.remove(bookId);
				File file = new File(downloadTask.getFilePath());
				AppRecomMod.getInstance().deleteApk(file.getName().replace(".apk", ""));
			}
		});
		Logger.debug("serviceExample", "registerReceiver");
		// Paired with the unregister in onDestroy, so callbacks stop once the service is gone.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
	}

	/**
	 * Dispatches on the "task_type" extra; a null intent does nothing, and an unknown or missing
	 * type falls through to default.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent != null) {
			Logger.info("asmith",
					"extra string :" + intent.getIntExtra("task_type", 123));
			int taskType = intent.getIntExtra("task_type", 2014000);
			switch (taskType) {
			/*
			 * 本地导入书籍
			 */
			case 2014015: {
				// The listener reports import progress: start and success resend the shelf with
				// what-code 2014020, and finish sends 2014004 only when its flag is true.
				LocalBookImporter localBookImport = new LocalBookImporter(
						getApplicationContext(),
						new ImportListener() {
							@Override
							public void success() {
								sendBroadcast(
										intent,
										2014020,
										BookInfoMod.getInstance()
												.getShelfInfos());
							}

							@Override
							public void error(String info) {
								// 出现问题
								Logger.debug("ShelfService", info);
							}

							@Override
							public void finish(boolean isError) {
								if (isError) {
									Logger.debug("ShelfService", "导入完成");
									sendBroadcast(
											intent,
											2014004,
											BookInfoMod.getInstance()
													.getShelfInfos());
								}
							}

							@Override
							public void start() {
								sendBroadcast(
										intent,
										2014020,
										BookInfoMod.getInstance()
												.getShelfInfos());
							}
						});
				// Imports every book found under the external storage "BookReader/file/zs/"
				// folder.
				localBookImport
						.importBooks(ReaderConstants.externalStorageDir
								+ "/BookReader/file/zs/");
			}
				break;
			case 2014003:
				// 刷新书架
				Logger.debug("shelf", "SERVICE_REFRESH_USER_SHLEF--");
				// Refresh path: merges meta or cloud shelf data and then broadcasts, as traced in
				// updateUserShelf.
				updateUserShelf(intent);
				break;
			case 2014002:
				Logger.debug("ShelfService", "SERVICE_GET_USER_SHLEF");
				sendBroadcast(
						intent,
						2014002,
						BookInfoMod.getInstance().getShelfInfos());
				break;
			case 2014004:
				sendBroadcast(
						intent,
						2014004,
						BookInfoMod.getInstance().getShelfInfos());
				break;
			case 2014007:
				// Only one update download runs at a time, guarded by updatIng.
				if (!updatIng) {

					String downurl = intent.getStringExtra("downurl");
					String filename = intent.getStringExtra("filename");
					String md5 = intent.getStringExtra("md5");
					long filesize = Long.parseLong(intent
							.getStringExtra("filesize"));
					String apkDir = ReaderConstants.externalStorageDir
							+ "/Android/data/com.autumn.reader/apk/";
					String filename2 = apkDir + filename;
					// 判断apk是否已经下载
					File file = new File(filename2);
					// Stops when the requested file name resolves outside the APK folder, for
					// example "../x.apk", so no file outside it is installed, deleted or written.
					if (!isInDirectory(new File(apkDir), file)) {
						break;
					}
					// Reuses a complete earlier download only when both size and MD5 match; any
					// other existing file is deleted so the download starts from an empty file.
					if (file.exists() && filesize == file.length()
							&& Md5Util.getFileMd5(file).equals(md5)) {
						StatisticsUtil.installApk(getApplicationContext(), filename2);
						break;
					} else if (file.exists()) {
						file.delete();
					}

					// The constructor sets updatIng and posts the progress notification before the
					// task starts.
					downloadVersion = new DownloadVersion(filename);
					FileDownloadTask task = new FileDownloadTask(downurl,
							filename2, false, 1, downloadVersion);
					task.start();
				} else {
					ToastUtil.show("版本已经在更新中");
				}
				break;
			case 2014011:
				if (downloadVersion != null) {
					downloadVersion.cleanNotifi();
				}
				// Resets the flag even when no download was started, so a later update request is
				// accepted again.
				updatIng = false;
				break;
			case 20160000:
				// 获取自动购买栏目的书
				Logger.debug("ShelfService", "SERVICE_GET_AUTO_PURCHASE_SHLEF");
				// Replies with the book list from BookInfoMod.getAutoBuyBooks() through the
				// BaseBook-list variant of the broadcast helper.
				sendBroadcastBaseBook(
						intent,
						20160000,
						BookInfoMod.getInstance().getAutoBuyBooks());
				break;
			case 20140014:
				// 自动与云上同步
				ApiClient.getCloudShelf(new AutoUpdateHandler(intent,
						20140014));
				break;
			case 2014016:
				// 自动购买
				AutoPurchaseManager.getInstance().start();
				break;
			default:
				break;

			}
		}

		// The system will not restart the service with a null intent after killing it; callers
		// must start it again.
		return START_NOT_STICKY;
	}

	/**
	 * Lets bound clients call the service's public methods, such as updateUserShelf, directly.
	 */
	public class MyBinder extends Binder {
		public ShelfService getService() {
			return ShelfService.this;
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first; the
	 * trailing separator stops "apk2/x" from matching a folder named "apk". Any IOException counts
	 * as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Meta data with status 1 is merged and broadcast as 2014003; otherwise a logged-in user with
	 * account status 1 whose sync flag is still true triggers a cloud fetch, and every other case
	 * just broadcasts the current shelf as 2014004.
	 */
	public void updateUserShelf(final Intent intent) {

		MetaBookInfo metaBookInfo = MetaBookInfoMod.getInstance()
				.getMetaBookInfo();
		// A null meta object or a status other than 1 leads to the else branch below.
		if ((metaBookInfo != null) && (metaBookInfo.getStatus() == 1)) {

			ArrayList<BaseBook> baseBooks = metaBookInfo.getData().getYc();
			if (baseBooks != null && baseBooks.size() > 0) {

				// Null entries are skipped; the rest are marked book type "0" and opened at the
				// "COVER" chapter before being added as one batch.
				for (int i = 0; i < baseBooks.size(); i++) {
					if (baseBooks.get(i) != null) {
						baseBooks.get(i).setBookType("0");
						baseBooks.get(i).setChapterID("COVER");
					}
				}
				// 添加到书架中
				BookInfoMod.getInstance().addBookToShelf(baseBooks);
			}

			// 如果只有一本书，自动下载
			if (baseBooks != null && baseBooks.size() == 1
					&& baseBooks.get(0) != null) {

				// Automatic download runs only when the list holds exactly one non-null book and
				// the free-download check has not happened yet.
				if (!FreeDownloadMod.getInstance().hasChecked()) {
					FreeDownloadMod.getInstance().setFreeBookId(
							baseBooks.get(0).getId());
					FreeDownloadMod.getInstance().startAutoRunning();
				}
			}

			// The second list holds Tushu items, copied field by field into new BaseBook objects
			// and marked finished with over "1".
			ArrayList<Tushu> tuShus = metaBookInfo.getData().getTs();

			if (tuShus != null && tuShus.size() > 0) {
				if (tuShus != null && tuShus.size() > 0) {
					for (int i = 0; i < tuShus.size(); i++) {
						Tushu tushu = tuShus.get(i);
						if (tushu != null) {
							BaseBook baseBook = new BaseBook();
							baseBook.setId(tushu.getBookID());
							baseBook.setAuthor(tushu.getAuthor());
							baseBook.setCategory(tushu.getCategory());
							baseBook.setChapterID(tushu.getChapterID());
							baseBook.setChapterName(tushu.getChapterName());
							baseBook.setImage_link(tushu.getImage_link());
							baseBook.setWord(tushu.getWord());
							baseBook.setVip(tushu.getVip());
							baseBook.setTitle(tushu.getTitle());
							baseBook.setTag(tushu.getTag());
							baseBook.setOver("1");

							// A txt item becomes type "2" and opens at "COVER"; an epub becomes
							// type "3" and keeps its own chapter id; any other format leaves the
							// type unset.
							String format = tushu.getFormat();
							if ("txt".equals(format)) {
								baseBook.setBookType("2");
								baseBook.setChapterID("COVER");
							} else if ("epub".equals(format)) {
								baseBook.setBookType("3");
							}
							BookInfoMod.getInstance().addBookToShelf(baseBook,
									false);
						}
					}
				}
			}
			// 自动刷新书架
			sendBroadcast(
					intent,
					2014003,
					BookInfoMod.getInstance().getShelfInfos());
			// Marks this user as synced under the key userId plus "_is_sync_user_shelf", for
			// example "42_is_sync_user_shelf", so the cloud branch below is skipped next time.
			MainApplication
					.getSharePrefer()
					.edit()
					.putBoolean(
							StatisticsUtil.getUserId() + "_is_sync_user_shelf",
							false).commit();
		} else {
			
			// A user id of 0 skips the cloud check and only sends the local shelf.
			int userId = StatisticsUtil.getUserId();
			if(userId == 0){
				sendBroadcast(
						intent,
						2014004,
						BookInfoMod.getInstance().getShelfInfos());
			}else{
				
			// The preference defaults to true, so a user with no stored flag is synced from the
			// cloud once.
			if (StatisticsUtil.getAccountStatus() == 1) {
				SharedPreferences sharePrefer = MainApplication
						.getSharePrefer();
				// 是否同步过云上书架 未同步 则同步 有历史则不同步
				if (sharePrefer != null
						&& sharePrefer.getBoolean(
								userId + "_is_sync_user_shelf",
								true)) {
					// With an intent the handler broadcasts the merged shelf; without one it only
					// merges and shows a toast on empty data.
					ApiClient
							.getCloudShelf(intent != null ? new AutoUpdateHandler(intent)
									: new AutoUpdateHandler());
				}else{
					sendBroadcast(
							intent,
							2014004,
							BookInfoMod.getInstance().getShelfInfos());
				}
			}else {
				sendBroadcast(intent,
						2014004,
						BookInfoMod.getInstance().getShelfInfos());
			}
			}
		}
	}

	/**
	 * Receives the cloud shelf response; isRefreshShelf and intent decide whether the shelf is
	 * broadcast afterwards, and taskType 20140014 adds a separate reply. Both outcomes end with
	 * stopSelf.
	 */
	private class AutoUpdateHandler extends HttpResponseHandler {

		/**
		 * 是否是刷新书架
		 */
		boolean isRefreshShelf = false;
		Intent intent;
		int taskType;

		/**
		 * 
		 * 
		 * @描述:自动与云上同步
		 */
		public AutoUpdateHandler() {
			// The no-argument form stores no intent, so every sendBroadcast from this handler does
			// nothing.
			isRefreshShelf = false;
			intent = null;
			Logger.debug("shelf", "isRefreshShelf:" + isRefreshShelf);
		}

		/**
		 * 
		 * 
		 * @描述:刷新书架
		 * @param intent
		 */
		public AutoUpdateHandler(Intent intent) {
			isRefreshShelf = true;
			this.intent = intent;
			Logger.debug("shelf", isRefreshShelf + "isRefresh");
		}

		/**
		 * taskType stays 0 in the other constructors, so the 20140014 replies only come from this
		 * one.
		 */
		public AutoUpdateHandler(Intent intent, int taskType) {
			isRefreshShelf = true;
			this.intent = intent;
			this.taskType = taskType;
		}

		/**
		 * Even on failure the caller gets the current local shelf, so its view does not wait for a
		 * reply.
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			if (isRefreshShelf && intent != null) {
				sendBroadcast(
						intent,
						2014004,
						BookInfoMod.getInstance().getShelfInfos());
			}
			// The extra reply carries null as "obj"; the receiver tells it apart by the "what"
			// code.
			if (taskType == 20140014) {
				sendBroadcast(
						intent,
						20140014,
						null);
			}
			stopSelf();
		}

		/**
		 * Parses the status on the calling thread and does the shelf merge on a background thread;
		 * an empty body returns before the try, so stopSelf is not reached on that path.
		 */
		@Override
		public void onSuccess(final String content) {
			Logger.debug("ShelfService", "AutoUpdateHandler  content:" + content);
			if (TextUtils.isEmpty(content))
				return;

			try {

				JSONObject object = new JSONObject(content);
				// A status of 1 marks the user as synced before the data is even read, so an empty
				// data field also counts as synced.
				if (object.getInt("status") == 1) {
					MainApplication
							.getSharePrefer()
							.edit()
							.putBoolean(
									StatisticsUtil.getUserId()
											+ "_is_sync_user_shelf", false)
							.commit();
					// An empty-string "data" field means there is nothing to merge; only a toast
					// is shown and no shelf broadcast follows.
					if (object.get("data").equals(""))
						ToastUtil.show("同步成功");
					else {
						final Gson gson = MainApplication.getGson();
						// Shelf writes run off the main thread; the finally block below calls
						// stopSelf once this work is queued, not after it finishes.
						BackgroundTasks.execute(new Runnable() {

							@Override
							public void run() {
								try {
									// The same JSON is parsed with Gson once for each list it
									// needs.
									ArrayList<BaseBook> baseBooks = gson
											.fromJson(content,
													CloudShelfRespone.class)
											.getData().getYc();
									if (baseBooks != null
											&& baseBooks.size() >= 0) {
										JSONObject jo = new JSONObject();
										for (int i = 0; i < baseBooks.size(); i++) {
											BaseBook baseBook = baseBooks
													.get(i);
											if (baseBook != null) {
												baseBook.setBookType("0");
												baseBook.setChapterID("COVER");
												// Non-empty per-book statistics are collected in a
												// JSON object keyed by book id and saved in one call
												// after the loop.
												String statistics = baseBook
														.getStatistics();
												if (!TextUtils
														.isEmpty(statistics))
													jo.put(String.valueOf(baseBook.getId()),
															statistics);
												BookInfoMod.getInstance()
														.addBookToShelf(
																baseBook, false);
											}
										}
										BookInfoMod.getInstance()
												.updateBookStatistics(jo);

									}
									// 添加图书
									ArrayList<Tushu> tuShus = gson.fromJson(
											content, CloudShelfRespone.class)
											.getData().getTs();
									if (tuShus != null && tuShus.size() > 0) {
										for (int i = 0; i < tuShus.size(); i++) {
											Tushu tushu = tuShus.get(i);
											if (tushu != null) {
												BaseBook baseBook = new BaseBook();
												baseBook.setId(tushu.getBookID());
												baseBook.setAuthor(tushu
														.getAuthor());
												baseBook.setCategory(tushu
														.getCategory());
												baseBook.setChapterID(tushu
														.getChapterID());
												baseBook.setChapterName(tushu
														.getChapterName());
												baseBook.setImage_link(tushu
														.getImage_link());
												baseBook.setWord(tushu.getWord());
												baseBook.setVip(tushu.getVip());
												baseBook.setTitle(tushu
														.getTitle());
												baseBook.setTag(tushu.getTag());
												baseBook.setOver("1");

												String format = tushu
														.getFormat();
												if ("txt".equals(format)) {
													baseBook.setBookType("2");
													baseBook.setChapterID("COVER");
												} else if ("epub"
														.equals(format)) {
													baseBook.setBookType("3");
												}
												BookInfoMod
														.getInstance()
														.addBookToShelf(
																baseBook, false);
											}
										}
									}

									// 添加连载书籍
									ArrayList<BaseBook> dmBooks = gson
											.fromJson(content,
													CloudShelfRespone.class)
											.getData().getDm();
									// Serialized books are stored as type "4" and keep the chapter
									// id sent by the server.
									if (dmBooks != null && dmBooks.size() >= 0) {
										for (int i = 0; i < dmBooks.size(); i++) {
											BaseBook baseBook = dmBooks.get(i);
											if (baseBook != null) {
												baseBook.setBookType("4");
												BookInfoMod.getInstance()
														.addBookToShelf(
																baseBook, false);
											}
										}
									}

									// Broadcasting happens inside the background task, so the
									// shelf is sent only after all three lists are merged.
									if (isRefreshShelf && intent != null) {
										Logger.debug("shelf", "通知书架刷新");
										sendBroadcast(
												intent,
												2014003,
												BookInfoMod.getInstance()
														.getShelfInfos());
									}
									if (taskType == 20140014) {
										sendBroadcast(
												intent,
												20140014,
												null);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else {
					// A non-1 status still answers a 20140014 request, so that caller always
					// receives a reply.
					if (taskType == 20140014) {
						sendBroadcast(
								intent,
								20140014,
								null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after parse errors too, so the service stops even when the response is
				// malformed.
				stopSelf();
			}

		}
	}

	/**
	 * Only logs the book id when both arguments are non-null.
	 */
	public void downloadBookCategory(Context context, BaseBook bookInfo) {
		if (bookInfo != null && context != null) {
			Logger.info(TAG, "下载书籍bookID：" + bookInfo.getId());
		}
	}

	/**
	 * Loops over a non-empty list and hands each book to the single-book overload; a null entry
	 * would make toString throw.
	 */
	public void downloadBookCategory(Context context, List<BaseBook> bookInfos) {
		if (context != null && bookInfos != null && bookInfos.size() != 0) {
			for (int i = 0; i < bookInfos.size(); i++) {
				BaseBook bookInfo = bookInfos.get(i);
				Logger.debug(TAG, "downloadBookCategory:" + i + "book:"
						+ bookInfo.toString());
				downloadBookCategory(context, bookInfo);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Follows one update APK download: posts notification id 0 when built, updates it as bytes
	 * arrive and clears updatIng on finish or any failure.
	 */
	class DownloadVersion implements DownloadListener2 {
		/**
		 * Last progress percent shown, used to limit notification updates.
		 */
		private int progressPre = 0;
		private NotificationManager mNotificationManager;
		private Notification mNotification;
		private String mFilename;
		private long mFileSize;

		/**
		 * Setting updatIng here blocks a second update request as soon as the listener exists.
		 */
		DownloadVersion(String filename) {
			updatIng = true;
			mFilename = filename;
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(
					MainApplication.getContext());
			builder.setTicker(getString(R.string.app_name) + "正在更新");
			builder.setWhen(System.currentTimeMillis());
			Intent appDownloadIntent = new Intent(
					ShelfService.this.getApplicationContext(),
					LoadingActivity.class);
			appDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.setContentIntent(PendingIntent.getActivity(
					ShelfService.this.getApplicationContext(), 0,
					appDownloadIntent, PendingIntent.FLAG_IMMUTABLE));
			builder.setSmallIcon(R.drawable.icon);

			if (Build.VERSION.SDK_INT < 16) {
				mNotification = builder.getNotification();
			} else {
				mNotification = builder.build();
			}
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotification.contentView = new RemoteViews(getPackageName(),
					R.layout.download_notifi);
			mNotification.contentView.setTextViewText(R.id.content_view_text1,
					filename);
			mNotification.contentView.setViewVisibility(
					R.id.content_view_progress, View.VISIBLE);
			// Id 0 is fixed, so at most one update notification exists at a time.
			mNotificationManager.notify(0, mNotification);
		}

		/**
		 * cancelAll removes every notification posted by this app, including recommended-app
		 * progress.
		 */
		public void cleanNotifi() {
			mNotificationManager.cancelAll();
		}

		@Override
		public void onDownloadBefore(long fileExistingSize, long fileTotalSize) {
			// The total size must arrive before progress updates, because onDownloadIng divides by
			// it.
			mFileSize = fileTotalSize;
		}

		@Override
		public void onDownloadIng(long trLength) {

			// Progress uses the bytes received so far against the stored total, for example
			// 3,145,728 of 10,485,760 gives 30.
			int progress = (int) ((float) trLength / mFileSize * 100);
			// Updates only after a jump of more than two points, for example from 0 straight to 3,
			// which limits notification posts.
			if (progress - progressPre > 2) {

				progressPre = progress;
				mNotification.contentView.setTextViewText(
						R.id.content_view_text2,
						StatisticsUtil.toMegabytes(trLength) + "MB/"
								+ StatisticsUtil.toMegabytes(mFileSize) + "MB");
				mNotification.contentView.setProgressBar(
						R.id.content_view_progress, 100, progress, false);
				mNotificationManager.notify(0, mNotification);
			}
		}

		/**
		 * Shows completion, starts the install and then cancels all notifications, so the
		 * "complete" text is replaced almost at once.
		 */
		@Override
		public void onDownloadFinish(String filePath) {
			mNotification.contentView.setViewVisibility(
					R.id.content_view_progress, View.GONE);
			mNotification.contentView.setTextViewText(R.id.content_view_text2,
					"下载完成！");
			mNotificationManager.notify(0, mNotification);
			StatisticsUtil.installApk(getApplicationContext(), filePath);

			updatIng = false;
			// Clearing updatIng before this allows a new update request right after install
			// starts.
			mNotificationManager.cancelAll();
		}

		@Override
		public void onDownloadError() {
			downloadErr();
		}

		@Override
		public void onDownloadCancel() {
			downloadErr();
		}

		@Override
		public void onDownloadInrupter() {
			downloadErr();
		}

		/**
		 * Error, cancel and interruption all end here: the partial APK is deleted so the next
		 * request downloads again from scratch.
		 */
		private void downloadErr() {
			String filename2 = ReaderConstants.externalStorageDir
					+ "/Android/data/com.autumn.reader/apk/" + mFilename;
			// 删除未下载完成的apk
			File file = new File(filename2);
			if (file.exists()) {
				file.delete();
			}
			// Replacing the flags drops no-clear and ongoing, so the timeout notice can be
			// dismissed.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView.setViewVisibility(
					R.id.content_view_progress, View.GONE);
			mNotification.contentView.setTextViewText(R.id.content_view_text2,
					"下载超时！");
			mNotificationManager.notify(0, mNotification);
			// Clearing the flag lets the user retry the update at once.
			updatIng = false;
		}
	}

	/**
	 * 解压到外部存储卡上
	 */
	private void extractorTask() {
		// Unzips "<id>.zip" into a folder named after the same id under BookReader/file, reporting
		// through mHandler.
		UnzipTask uzt = new UnzipTask(ReaderConstants.externalStorageDir
				+ "/BookReader/file/" + mBookId + ".zip",
				ReaderConstants.externalStorageDir + "/BookReader/file/"
						+ mBookId, true, mHandler);
		uzt.execute(new Void[0]);
	}

	/**
	 * Message 200 starts extraction and 300 shows the added-to-shelf toast; other codes are
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				extractorTask();
				break;
			case 300:
				ToastUtil.showMessage("已加入到书架");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 
	 * @描述:发送普通数据
	 * @param intent
	 * @param what
	 * @param books
	 */
	private void sendBroadcast(Intent intent, int what, List<ShelfInfo> books) {
		// Without a request intent nothing is sent; the reply reuses the request's action only
		// when it is non-empty, so receivers filter on the same action.
		if (intent != null) {
			Intent it = new Intent();
			String action = intent.getAction();
			if (!StringUtil.isEmpty(action)) {
				it.setAction(intent.getAction());
			}
			it.putExtra("what", what);
			// The list is cast to Serializable for the extra; a null list is sent as a null extra.
			it.putExtra("obj", (Serializable) books);
			sendBroadcast(it);
		}
	}

	/**
	 * 
	 * 
	 * @描述:发送自动购买书籍数据
	 * @param intent
	 * @param what
	 * @param baseBooks
	 */
	private void sendBroadcastBaseBook(Intent intent, int what,
			List<BaseBook> baseBooks) {
		// Same reply format as sendBroadcast, but the "obj" extra carries a BaseBook list for the
		// auto-purchase request.
		if (intent != null) {
			Intent it = new Intent();
			String action = intent.getAction();
			if (!StringUtil.isEmpty(action)) {
				it.setAction(intent.getAction());
			}
			it.putExtra("what", what);
			it.putExtra("obj", (Serializable) baseBooks);
			sendBroadcast(it);
		}
	}

}
