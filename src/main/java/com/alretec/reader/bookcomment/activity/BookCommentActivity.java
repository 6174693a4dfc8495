/*
 * Shows one book's header and its paged comment list, and routes taps to follow, like, rating and
 * detail actions. loadData fetches page 1, stores the page count and the book, then calls
 * showBookInfo. showBookInfo rebuilds the content area either with an empty-state layout or with
 * the recycler list, which takes the header as its header view. onLoadMore pulls later pages while
 * mCurrentPage is below mPageCount. Every user action except opening book detail passes canProceed
 * first, which needs mBook from a successful first load.
 */
package com.alretec.reader.bookcomment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.bookcomment.adapter.BookCommentAdapter;
import com.alretec.reader.bookcomment.entities.BookCommentEntity;
import com.alretec.reader.bookcomment.entities.BookCommentEntity.Book;
import com.alretec.reader.bookcomment.entities.BookCommentEntity.CommentToBook;
import com.alretec.reader.bookcomment.entities.BookCommentEntity.CommentToBookDatas;
import com.alretec.reader.bookcomment.entities.response.BookCommentResponse;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.StatusView.Status;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.km.easyhttp.callback.HttpCallback;

import java.util.List;

/**
 * @description 书评列表：书评主界面
 */
public class BookCommentActivity extends BaseActivity2 implements
		BookCommentAdapter.OnCommentActionListener,
		LoadMoreRecycerView.OnLoadMoreListener {
	private static final String TAG = "BookCommentActivity";
	/**
	 * Type sent with every request. onCreate replaces it with the intent extra, which may be null;
	 * in that case canProceed refuses every action.
	 */
	private String mType = "0";
	private BookCommentAdapter mAdapter;

	/**
	 * Direction of the last follow request, true when a follow was asked for. commitFollow's
	 * callback reads it to decide which button state to show.
	 */
	private boolean mFollowRequested;

	/**
	 * Set only after a successful first load and null until then, which canProceed treats as not
	 * ready.
	 */
	private Book mBook;
	/**
	 * Last page appended to the list: 0 before loading and 1 after loadData, then raised by one
	 * for each non-empty page. onLoadMore compares it with mPageCount.
	 */
	private int mCurrentPage = 0;
	private int mPageCount = 0;

	@BindView(R.id.ll_book_comment_info_show_layout)
	LinearLayout mLLInfoShowLayout;

	@BindView(R.id.ll_book_comment_head_layout)
	LinearLayout mLLHeaderViewLayout;

	@BindView(R.id.book_comment_head_book_cover)
	Base2345ImageView mBookCover;


	@BindView(R.id.iv_book_comment_head_book_vip)
	ImageView mIVBookIsVIP;

	@BindView(R.id.tv_book_comment_head_book_name)
	TextView mTVBookName;

	@BindView(R.id.tv_book_comment_head_author)
	TextView mTVBookAuthor;

	@BindView(R.id.tv_book_comment_head_score)
	TextView mTVBookScore;

	@BindView(R.id.bt_book_comment_head_follow)
	Button mBTFollow;

	@BindView(R.id.tv_book_comment_head_comment_number)
	TextView mTVBookCommentNum;

	@BindView(R.id.bt_book_comment_to_book_rating)
	Button mBTBookRating;

	@BindView(R.id.list_book_comment)
	LoadMoreRecycerView mViewBookCommentList;

	@BindView(R.id.ll_book_comment_no_comment_layout)
	LinearLayout mLLNoCommentLayout;

	private String mBookUrlId;
	/**
	 * Title bar action that opens the rating screen. It stays hidden until showBookHeader runs and
	 * is hidden again on an error status.
	 */
	ImageButton mIBtnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		mBookUrlId = intent.getStringExtra("detail_book_url_id");
		mType = intent.getStringExtra("type");
		super.onCreate(savedInstanceState);

		mAdapter = new BookCommentAdapter(this);
		mAdapter.setOnCommentActionListener(this);

		mIBtnRight = mTitleBar.getIBtnRight();
		mIBtnRight.setVisibility(View.GONE);
		mIBtnRight.setBackgroundResource(R.drawable.bookstore_edit_comment_selector);
		mIBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBookCommentRating();
			}
		});
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_book_comment, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void setLoadStatus(Status status) {
		super.setLoadStatus(status);
		// An error hides the rating shortcut again, in case showBookHeader had already shown it.
		if (status == Status.ERROR) {
			mTitleBar.getIBtnRight().setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		//获取书评列表数据
		ApiClient.getBookComments(mType, mBookUrlId, 1, new HttpCallback<BookCommentResponse>() {

			@Override
			public void onSuccess(BookCommentResponse response) {


				// A status of 0x01 is the only success value. Any other status, a null response or
				// a missing book all end in the error view.
				if (response != null && response.getStatus() == 0x01) {

					BookCommentEntity bookCommentEntity = response.getData();

					if (bookCommentEntity != null && bookCommentEntity.getBook() != null) {
						Book book = bookCommentEntity.getBook();
						CommentToBookDatas comments = bookCommentEntity.getComments();
						setLoadStatus(Status.SUCCEED);
						// Comments are optional. Without them mPageCount keeps its earlier value,
						// and showBookInfo takes the empty-state branch.
						if (comments != null) {
							List<CommentToBook> commentToBook = comments.getList();

							mPageCount = comments.getPageCount();
							mAdapter.setComments(commentToBook);
						}

						showBookInfo(book, comments);

						// Page 1 is now on screen, so the next onLoadMore asks for page 2.
						mCurrentPage = 0x01;
						mBook = book;

					} else {
						setLoadStatus(Status.ERROR);
					}
				} else {
					setLoadStatus(Status.ERROR);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				setLoadStatus(Status.ERROR);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Example: with mPageCount 3, the next two calls request page 2 and then page 3, moving
		// mCurrentPage to 3. The call after that takes this branch and ends loading without a
		// request.
		if (mCurrentPage >= mPageCount) {//没有更多的数据
			mViewBookCommentList.setLoadState(1);
		} else {

			ApiClient.getBookComments(mType, mBookUrlId, mCurrentPage + 1, new HttpCallback<BookCommentResponse>() {
				@Override
				public void onSuccess(BookCommentResponse response) {
					if (response != null && response.getStatus() == 0x01) {

						BookCommentEntity bookCommentEntity = response.getData();
						List<CommentToBook> commentToBook = null;
						if (bookCommentEntity != null && bookCommentEntity.getComments() != null) {
							CommentToBookDatas comments = bookCommentEntity.getComments();
							commentToBook = comments.getList();


							// The page counter moves only when items arrive. An empty page ends
							// loading with state 1, and a failure sets state 2 and leaves
							// mCurrentPage unchanged, so a later onLoadMore requests the same page
							// again.
							if (commentToBook != null && commentToBook.size() != 0) {
								mAdapter.addComments(commentToBook);

								mViewBookCommentList.setLoadState(0);
								mCurrentPage++;
							} else {
								mViewBookCommentList.setLoadState(1);
							}

						} else {
							mViewBookCommentList.setLoadState(1);
						}

					} else {
						mViewBookCommentList.setLoadState(1);
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					mViewBookCommentList.setLoadState(2);
				}
			});
		}
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.book_comment_title_detail);
	}

	@Override
	public void onCommentAction(boolean canShowDialog, BookCommentAdapter.CommentViewHolder holder, View view, CommentToBook commentToBook, int position) {
		// Only the thumb-up view needs a login. Any other view in the row opens the comment
		// detail, which is still gated by the click-rate, network and loaded-book checks.
		switch (view.getId()) {
			case R.id.ll_thumb_up:
				if (canProceed(true)) {
					commitSupport(canShowDialog, holder, view, commentToBook, position);
				}
				break;

			default:
				if (canProceed(false)) {
					openCommentDetail(commentToBook);
				}
				break;
		}
	}


	//显示书籍基本信息
	private void showBookInfo(Book book, CommentToBookDatas comments) {
		// The container is emptied first because the header and either the list or the empty
		// layout are added to it again on each call.
		mLLInfoShowLayout.removeAllViews();

		if (book == null) {
			setLoadStatus(Status.ERROR);
			return;
		}

		showBookHeader(book);

		//判断是否有评论
		List<CommentToBook> commentList = comments != null ? comments.getList() : null;
		// No comments: the header sits directly in the container above the empty-state layout, and
		// the count reads zero.
		if (commentList == null || commentList.isEmpty()) {
			mLLInfoShowLayout.addView(mLLHeaderViewLayout);

			mTVBookCommentNum.setText("共0条");

			mLLInfoShowLayout.addView(mLLNoCommentLayout);
			mLLNoCommentLayout.setVisibility(View.VISIBLE);
		} else {

			// With comments the header becomes the list's header view, so it scrolls along with
			// the comments.
			mTVBookCommentNum.setText("共" + comments.getTotal() + "条");

			mLLInfoShowLayout.addView(mViewBookCommentList);

			//设置分割线
			mViewBookCommentList.addItemDecoration(new DividerItemDecoration(BookCommentActivity.this,
					1, false, false, 1));
			mViewBookCommentList.setItemAnimator(null);
			mViewBookCommentList.setAdapter(mAdapter);

			//设置header view
			mViewBookCommentList.setHeaderEnable(true);
			mViewBookCommentList.addHeaderView(mLLHeaderViewLayout);

			// With one page or fewer, loading is marked finished and this call sets no load-more
			// listener. Otherwise auto-loading hands further pages to onLoadMore.
			if (mPageCount <= 1) {
				mViewBookCommentList.setLoadState(1);
			} else {
				mViewBookCommentList.setAutoLoadMoreEnable(true);
				mViewBookCommentList.setOnLoadMoreListener(BookCommentActivity.this);
			}
		}
	}


	/**
	 * Fills the header from book and makes the title-bar rating button visible; a blank author
	 * falls back to a string resource. A followed book gets a selected button with color_999999
	 * text; otherwise the button is unselected with color_ffffff text.
	 */
	public void showBookHeader(Book book) {
		mIBtnRight.setVisibility(View.VISIBLE);
		mBookCover.setImageURI(book.getBookCoverUrl());

		mTVBookName.setText(book.getBookName());
		if (TextUtils.isEmpty(book.getBookAuthor())) {
			mTVBookAuthor.setText(getResources().getString(R.string.search_no_author));
		} else {
			mTVBookAuthor.setText(book.getBookAuthor());
		}

		mTVBookScore.setText("评分:" + book.getBookScore() + "分");

		if (book.is_follow()) {
			mBTFollow.setEnabled(true);
			mBTFollow.setText("已关注");
			mBTFollow.setSelected(true);
			mBTFollow.setTextColor(getResources().getColor(R.color.color_999999));
		} else {
			mBTFollow.setEnabled(true);
			mBTFollow.setText("关注");
			mBTFollow.setSelected(false);
			mBTFollow.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
	}

	@OnClick(R.id.book_comment_head_book_cover)
	public void goBookDetail() {
		// Skips canProceed and uses the id from the intent, so the cover opens book detail even
		// before the book data has loaded.
		StatisticsUtil.openBookDetail(BookCommentActivity.this, mBookUrlId, mType);
	}

	@OnClick(R.id.bt_book_comment_head_follow)
	public void followBook() {
		// canProceed guarantees that mBook is non-null before is_follow is read below.
		if (canProceed(true)) {
			StatisticsUtil.onEvent(BookCommentActivity.this, "bookarea_focus");
			// Requests the opposite of the current state and records that direction for the
			// callback.
			if (!mBook.is_follow()) {
				mFollowRequested = true;
				commitFollow(true);
			} else {
				mFollowRequested = false;
				commitFollow(false);
			}
		}
	}

	private void commitFollow(boolean follow) {
		// The button and mBook change only on a 0x01 status. Other statuses toast the server
		// message when there is one, and a null response or a network failure shows a generic
		// notice.
		ApiClient.commitFollowBook(follow, mType, mBook.getId(), new HttpCallback<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse response) {
				Logger.debug(TAG, "commitFollow onSuccess");

				if (response != null) {
					if (response.getStatus() == 0x01) {
						if (mFollowRequested) {
							mBTFollow.setEnabled(true);
							mBTFollow.setText("已关注");
							mBook.setIs_follow(true);
							mBTFollow.setSelected(true);
							mBTFollow.setTextColor(getResources().getColor(R.color.color_999999));
						} else {
							mBTFollow.setEnabled(true);
							mBTFollow.setText("关注");
							mBook.setIs_follow(false);
							mBTFollow.setSelected(false);
							mBTFollow.setTextColor(getResources().getColor(R.color.color_ffffff));
						}
					} else {
						String message = response.getMessage();
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.show(message);
						}
					}
				} else {
					ToastUtil.show("服务器开小差了");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Logger.debug(TAG, "commitFollow onFailure");

				ToastUtil.show("服务器开小差了");
			}
		});
	}

	private void commitSupport(boolean canShowDialog, BookCommentAdapter.CommentViewHolder holder, View view, CommentToBook commentToBook, int position) {
		// When liking is allowed, the adapter is updated before the request is sent. The callbacks
		// only log, so the shown state does not depend on the reply. Otherwise the icon is shaken
		// and nothing is sent.
		if (canShowDialog) {
			mAdapter.updateLikeState(position, true, holder);

			ApiClient.commitCommentSupport(true, commentToBook.getId(), mType, mBookUrlId, new HttpCallback<BaseResponse>() {

				@Override
				public void onSuccess(BaseResponse response) {
					Logger.debug(TAG, "commitSupport onSuccess");

				}

				@Override
				public void onFailure(Throwable error, String content) {
					Logger.debug(TAG, "commitSupport onFailure");
				}
			});
		} else {
			//震动效果
			mAdapter.shakeSupportIcon(holder);
		}
	}

	private void openCommentDetail(CommentToBook commentToBook) {
		// Uses mBook's id, which canProceed has already checked to be non-empty.
		StatisticsUtil.openBookCommentDetail(BookCommentActivity.this, commentToBook.getId(), mType, mBook.getId());
	}

	/**
	 * Also reached from the title bar's right button, which onCreate wires to this method.
	 */
	@OnClick({R.id.bt_book_comment_to_book_rating})
	public void goBookCommentRating() {
		if (canProceed(true)) {
			StatisticsUtil.onEvent(BookCommentActivity.this, "forum_comment");
			Intent intent = new Intent(BookCommentActivity.this, BookCommentRatingActivity.class);
			intent.putExtra("detail_book_url_id", mBookUrlId);
			intent.putExtra("type", mType);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in order and stop at the first failure: a click that StatisticsUtil.isFastClick
	 * reports as too fast for 500 ms; no network, which shows a notice; no loaded book id or no
	 * type, which fails silently. When needLogin is set, a missing login or a login type of 1
	 * shows a notice and opens LoginActivity.
	 */
	private boolean canProceed(boolean needLogin) {
		if (StatisticsUtil.isFastClick(500L)) {
			return false;
		}

		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show(getResources().getString(R.string.online_error_fail));
			return false;
		}

		if (mBook == null || TextUtils.isEmpty(mBook.getId()) || TextUtils.isEmpty(mType)) {
			return false;
		}

		if (needLogin && (!StatisticsUtil.isLogin() || StatisticsUtil.getLoginType() == 1)) {//未登录
			ToastUtil.show(getResources().getString(R.string.sliding_no_login1));
			startActivity(new Intent(BookCommentActivity.this, LoginActivity.class));
			return false;
		}
		return true;
	}
}
