/*
 * Shows one book comment with its replies and lets the user reply to it, like it, or jump to the
 * book's comment list. loadData fetches page 1 and stores the comment. It then sets the load
 * status to SUCCEED, which creates the reply adapter, fills that adapter and calls
 * showCommentDetail, which puts the header and reply list in place and turns on paging when more
 * than one page exists; onLoadMore then appends later pages. Replies and likes pass through
 * checkCanComment, are shown locally at once through addLocalComment and setSupported, and are
 * sent with ApiClient. The stored comment, the adapter, currentPage/pageCount and replyUserName
 * are state shared by these paths, so commenting and liking are refused until a detail load has
 * stored the comment.
 */
package com.alretec.reader.bookcomment.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.bookcomment.dialog.CommentInputDialogFragment;
import com.alretec.reader.bookcomment.adapter.BookCommentToUserAdapter;
import com.alretec.reader.bookcomment.entities.BookCommentEntity;
import com.alretec.reader.bookcomment.entities.BookCommentEntity.CommentToBook;
import com.alretec.reader.bookcomment.entities.BookCommentToUserEntity;
import com.alretec.reader.bookcomment.entities.BookCommentToUserEntity.Book;
import com.alretec.reader.bookcomment.entities.BookCommentToUserEntity.CommentToUser;
import com.alretec.reader.bookcomment.entities.BookCommentToUserEntity.CommentToUserDatas;
import com.alretec.reader.bookcomment.entities.response.BookCommentToUserResponse;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.StatusView.Status;
import com.alretec.reader.views.draweetext.DraweeTextHelper;
import com.alretec.reader.views.draweetext.DraweeTextView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.km.easyhttp.callback.HttpResponseHandler;
import com.km.easyhttp.callback.ResponseHandler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookCommentToUserActivity extends BaseActivity2 implements CommentInputDialogFragment.CommentInputListener, BookCommentToUserAdapter.OnReplyItemClickListener, LoadMoreRecycerView.OnLoadMoreListener {

    private static final String TAG = "BookCommentToUserActivity";
    /**
     * Id of the comment shown here, taken from the starting intent; it is sent with every detail,
     * reply and support request.
     */
    private String commentId;
    private String commentType = "0";
    /**
     * The loaded comment, set only after a successful first load. checkCanComment, submitSupport,
     * setSupported and onClickHeadPhoto all read it, and setSupported changes its liked flag and
     * count in place.
     */
    private BookCommentEntity.CommentToBook comment;
    @BindView(R.id.ll_book_comment_item_info_show_layout)
    LinearLayout mLLInfoShowLayout;
    @BindView(R.id.ll_book_comment_item_to_user_head_layout)
    LinearLayout mLLHeaderViewLayout;
    @BindView(R.id.book_comment_item_user_head_photo)
    Base2345ImageView mUserHeadPhoto;
    @BindView(R.id.tv_book_comment_item_is_author)
    TextView mTVIsAuthor;
    @BindView(R.id.tv_book_comment_item_commenter_name)
    TextView mTVCommenterName;
    @BindView(R.id.tv_reader_head_vip)
    TextView mTVIsVip;
    @BindView(R.id.iv_book_comment_item_is_hot_comment)
    ImageView mIVIsHotComment;
    @BindView(R.id.iv_reader_head_vip_level)
    TextView mTVVipLevel;
    @BindView(R.id.tv_reader_head_honour_title)
    TextView mTVHonourTitle;
    @BindView(R.id.tv_book_comment_item_time)
    TextView mTVTime;
    @BindView(R.id.book_comment_item_comment)
    DraweeTextView mTVCommentContent;
    @BindView(R.id.ll_book_comment_item_book_comment_layout)
    LinearLayout mLLCommentLayout;
    @BindView(R.id.book_comment_item_book_cover)
    Base2345ImageView mBookCover;
    @BindView(R.id.tv_book_comment_item_book_comment_num)
    TextView mTVBookCommentNum;
    @BindView(R.id.tv_book_comment_item_arrow)
    TextView mTVArrow;
    @BindView(R.id.tv_book_comment_item_to_user_comment_number)
    TextView mTVToUserCommentNum;

    @BindView(R.id.list_book_comment_item)
    LoadMoreRecycerView mViewBookCommentList;
    @BindView(R.id.ll_book_comment_item_no_comment_layout)
    LinearLayout mLLNoCommentLayout;
    @BindView(R.id.ll_book_comment_to_user_show_pop_layout)
    LinearLayout mLLShowInputPop;
    @BindView(R.id.iv_book_comment_to_user_reader_comment_icon)
    ImageView mIVReaderComment;
    @BindView(R.id.tv_book_comment_to_user_comment_num)
    TextView mTVCommentNum;
    @BindView(R.id.rl_book_comment_to_user_show_support_layout)
    RelativeLayout mRLShowSupportPop;
    @BindView(R.id.iv_book_comment_to_user_reader_is_support)
    ImageView mIVReaderSupport;
    @BindView(R.id.iv_book_comment_to_user_thumb_up_animation)
    ImageView mIVReaderSupportThumbUpAnimation;
    @BindView(R.id.tv_book_comment_to_user_support_num)
    TextView mTVCommentSupportNum;

    private final String detailType = "3";
    private boolean fromUserGeneralInfo = false;
    private BookCommentToUserAdapter commentAdapter;
    /**
     * Every reply the user posts from this screen is collected here, created on the first post.
     */
    private List<BookCommentToUserEntity.CommentToUser> localComments; // 本地评论
    /**
     * Name of the user being replied to. onItemClick sets it, showInputDialogFragment clears it
     * when opened without a hint, and onCommentSubmit sends it with the reply.
     */
    private String replyUserName; // 用户回复
    private String typeId;
    /**
     * Last reply page loaded: 0 before the first load, 1 after it, then raised by one for each
     * non-empty page that onLoadMore appends.
     */
    private int currentPage = 0;
    /**
     * Total reply pages reported by the first response; it stays 0 when that response carries no
     * replies.
     */
    private int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are already set for any
        // overridden method the superclass calls from its onCreate.
        Intent intent = getIntent();
        fromUserGeneralInfo = intent.getBooleanExtra("is_from_user_general_info", false);
        commentId = intent.getStringExtra("comment_id");
        commentType = intent.getStringExtra("type");
        typeId = intent.getStringExtra("type_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        // The layout is inflated without a parent, and ButterKnife fills every @BindView field
        // from rootView before the view is handed back.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_book_comment_item_to_user, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void setLoadStatus(Status newStatus) {
        // The reply adapter is created only on the first SUCCEED and then reused. Until then
        // commentAdapter is null, which addLocalComment checks for.
        if (newStatus == Status.SUCCEED && this.commentAdapter == null) {
            this.commentAdapter = new BookCommentToUserAdapter(this);
            this.commentAdapter.setOnItemClickListener(this);
        }
        super.setLoadStatus(newStatus);
    }

    @Override
    protected void loadData() {
        int initPage = 1;
        // Always asks for page 1; onLoadMore asks for later pages with the same commentType,
        // commentId and typeId.
        ApiClient.getCommentToUserDetail(this.commentType, this.commentId, this.typeId, initPage, new ResponseHandler() {// 首次加载部分数据
            public void handleDetailResponse(BookCommentToUserResponse bookCommentToUserResponse) {
                // Anything other than a non-null payload with status exactly 1 counts as a failed
                // load.
                if (bookCommentToUserResponse == null || bookCommentToUserResponse.getData() == null || bookCommentToUserResponse.getStatus() != 1) {
                    BookCommentToUserActivity.this.setLoadStatus(Status.ERROR);
                    return;
                }
                BookCommentToUserEntity response = bookCommentToUserResponse.getData();
                CommentToBook comment = response.getComment();
                Book book = response.getBook();
                if (comment == null) {
                    BookCommentToUserActivity.this.setLoadStatus(Status.ERROR);
                    return;
                }
                CommentToUserDatas localUserReply = response.getReplies();
                BookCommentToUserActivity.this.comment = comment;
                // SUCCEED must be set before setData, because setLoadStatus is what creates
                // commentAdapter on first success.
                BookCommentToUserActivity.this.setLoadStatus(Status.SUCCEED);
                if (localUserReply != null) {
                    List<CommentToUser> results = localUserReply.getList();
                    pageCount = localUserReply.getPageCount();
                    BookCommentToUserActivity.this.commentAdapter.setData(results);
                }
                // Called after pageCount is assigned, because showCommentDetail decides whether to
                // enable paging from pageCount.
                BookCommentToUserActivity.this.showCommentDetail(comment, book, localUserReply);
                currentPage = 1;
            }

            @Override
            public void onSuccess(Object o) {
                handleDetailResponse((BookCommentToUserResponse) o);
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                BookCommentToUserActivity.this.setLoadStatus(Status.ERROR);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Paging stops once the last page is reached. For example, with pageCount 3 and
        // currentPage 1 this requests page 2, and after it is appended currentPage becomes 2.
        if (currentPage >= pageCount) {
            mViewBookCommentList.setLoadMoreState(1);
            return;
        }
        int page = currentPage + 1;
        ApiClient.getCommentToUserDetail(this.commentType, this.commentId, this.typeId, page, new ResponseHandler() {
            public void handlePageResponse(BookCommentToUserResponse bookCommentToUserResponse) {
                if (bookCommentToUserResponse == null || bookCommentToUserResponse.getStatus() != 1) {
                    BookCommentToUserActivity.this.mViewBookCommentList.setLoadMoreState(1);
                    return;
                }
                BookCommentToUserEntity response = bookCommentToUserResponse.getData();
                if (response == null || response.getReplies() == null) {
                    BookCommentToUserActivity.this.mViewBookCommentList.setLoadMoreState(1);
                    return;
                }
                List<CommentToUser> results = response.getReplies().getList();
                // An empty or missing page ends paging with state 1 and leaves currentPage
                // unchanged.
                if (results == null || results.size() == 0) {
                    BookCommentToUserActivity.this.mViewBookCommentList.setLoadMoreState(1);
                    return;
                }
                BookCommentToUserActivity.this.commentAdapter.addDataInEnd(results);
                BookCommentToUserActivity.this.mViewBookCommentList.setLoadMoreState(0);
                // currentPage advances only after a non-empty page has been appended, so a failed
                // request asks for the same page again next time.
                BookCommentToUserActivity.this.currentPage = BookCommentToUserActivity.this.currentPage + 1;
            }

            @Override
            public void onSuccess(Object o) {
                handlePageResponse((BookCommentToUserResponse) o);
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                // A transport failure uses state 2, a different state from the "nothing more"
                // paths, and leaves currentPage as it was.
                BookCommentToUserActivity.this.mViewBookCommentList.setLoadMoreState(2);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "3".equals(this.commentType) ? "" : getResources().getString(R.string.book_comment_title_detail);
    }

    @Override
    public void onItemClick(View view, CommentToUser comment) {
        // The name is kept so onCommentSubmit can send the reply addressed to this user.
        replyUserName = comment.getUserName();
        // The hint is the reply prefix plus the name, so it is never empty, and
        // showInputDialogFragment therefore keeps replyUserName.
        showInputDialogFragment(getResources().getString(R.string.book_comment_send_comment_reply) + this.replyUserName);
    }

    @Override
    public void onCommentSubmit(CommentInputDialogFragment comment_input_dialog, String content) {
        // checkCanComment runs again at submit time, so the throttle, network, loaded-comment and
        // login checks all apply to the send as well as to opening the dialog.
        if (checkCanComment()) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("");
                return;
            }
            // The accepted length is 5 to 500 characters inclusive. A 4-character reply is
            // rejected and the dialog closed; 5 or 500 characters pass.
            boolean contentWrongLength = content.length() < 5 || content.length() > 500;
            if (contentWrongLength) {
                if (comment_input_dialog != null) {
                    comment_input_dialog.dismiss();
                }
                ToastUtil.show("评论内容长度为5-500字");
                return;
            }
            ApiClient.commitCommentReply(typeId, -1, this.commentId, content, this.commentType, this.replyUserName, new CommitCommentHandler(this, comment_input_dialog));
            // The reply is added to the list and counts right after the request is sent, without
            // waiting for the server's answer; CommitCommentHandler only dismisses the dialog or
            // shows the server's message.
            addLocalComment(content, this.replyUserName);
            ToastUtil.show(R.string.book_comment_send_comment_had_reply);
            comment_input_dialog.dismiss();
        }
    }

    @OnClick({R.id.ll_book_comment_item_book_comment_layout, R.id.book_comment_item_book_cover, R.id.tv_book_comment_item_book_comment_num, R.id.tv_book_comment_item_arrow})
    public void goBookCommentActivity() {
        // Repeated taps within 500 ms are ignored, because four views share this handler.
        if (!StatisticsUtil.isFastClick(500L)) {
            Intent intent = new Intent(this, BookCommentActivity.class);
            intent.putExtra("detail_book_url_id", this.typeId);
            intent.putExtra("type", this.commentType);
            // This screen finishes before the list activity starts, so pressing Back from the list
            // does not return to it.
            finish();
            startActivity(intent);
        }
    }

    @OnClick({R.id.ll_book_comment_to_user_show_pop_layout, R.id.iv_book_comment_to_user_reader_comment_icon, R.id.tv_book_comment_to_user_comment_num})
    public void showCommentInputDialog() {
        // An empty hint makes showInputDialogFragment clear replyUserName, so the reply goes to
        // the comment itself and not to a user.
        showInputDialogFragment("");
    }

    @OnClick({R.id.rl_book_comment_to_user_show_support_layout, R.id.iv_book_comment_to_user_reader_is_support, R.id.tv_book_comment_to_user_support_num})
    public void commitSupport() {
        if (checkCanComment()) {
            submitSupport();
        }
    }

    private void showCommentDetail(CommentToBook comment, Book book, CommentToUserDatas response) {
        // The container is emptied first so the list can be added again on a repeat call; addView
        // would reject a child that already has a parent.
        mLLInfoShowLayout.removeAllViews();
        if (comment == null) {
            setLoadStatus(Status.ERROR);
            return;
        }
        // The list goes back into the container, gets the adapter, and takes mLLHeaderViewLayout
        // as its header, so the comment header scrolls with the replies.
        mLLInfoShowLayout.addView(mViewBookCommentList);
        mViewBookCommentList.setAdapter(commentAdapter);
        commentAdapter.setLinkedAdapter(mViewBookCommentList.getRealAdapter());
        mViewBookCommentList.setHeaderEnable(true);
        mViewBookCommentList.addHeaderView(mLLHeaderViewLayout);
        bindHeader(comment, book);
        bindSupportCount(comment);
        // No replies counts as empty whether the payload, its list, or the list's contents are
        // missing.
        boolean isDataListEmpty = response == null || response.getList() == null || response.getList().isEmpty();
        if (isDataListEmpty) {
            mTVToUserCommentNum.setText("");
            mTVCommentNum.setText("0");
            mLLNoCommentLayout.setVisibility(View.VISIBLE);
            // With no replies, auto load-more is turned off and scroll listeners are removed, so
            // onLoadMore is never triggered.
            mViewBookCommentList.setAutoLoadMoreEnable(false);
            mViewBookCommentList.clearOnScrollListeners();
            return;
        }
        this.mLLNoCommentLayout.setVisibility(View.GONE);
        mTVToUserCommentNum.setText("" + response.getTotal() + "");
        mTVCommentNum.setText("" + response.getTotal());
        mViewBookCommentList.addItemDecoration(new DividerItemDecoration(this, 1, false, false, 1));
        mViewBookCommentList.setItemAnimator(null);
        // With one page or none, for example pageCount 1, the list is set to state 1 and no
        // load-more listener is added; only pageCount 2 or more turns paging on.
        if (pageCount <= 1) {
            mViewBookCommentList.setLoadMoreState(1);
            return;
        }
        mViewBookCommentList.setAutoLoadMoreEnable(true);
        mViewBookCommentList.setOnLoadMoreListener(this);
    }

    /**
     * Fills the header from the comment in book: avatar, VIP and hot badges, level, honour title,
     * name colour, time and text. The book row is filled from bookInfo.
     */
    private void bindHeader(CommentToBook book, Book bookInfo) {
        this.mUserHeadPhoto.setImageURI(book.getUserAvatar());
        if (book.isVip()) {
            this.mTVIsVip.setVisibility(View.VISIBLE);
        } else {
            this.mTVIsVip.setVisibility(View.GONE);
        }
        if (book.isHot()) {
            this.mIVIsHotComment.setVisibility(View.VISIBLE);
        } else {
            this.mIVIsHotComment.setVisibility(View.GONE);
        }
        // The book row is shown only when the screen was opened from user info and the book data
        // is present; when opened from elsewhere it is always hidden.
        if (this.fromUserGeneralInfo) {
            if (bookInfo != null) {
                mLLCommentLayout.setVisibility(View.VISIBLE);
                this.mBookCover.setImageURI(bookInfo.getBookCoverUrl());
                mTVBookCommentNum.setText("(" + bookInfo.getCommentTotal() + ")");
            }
        } else {
            mLLCommentLayout.setVisibility(View.GONE);
        }
        mTVVipLevel.setSelected(true);
        mTVVipLevel.setText("" + book.getExpLv());
        String honour_title_id = book.getHonourTitleId();
        if (!TextUtils.isEmpty(honour_title_id)) {
            mTVHonourTitle.setVisibility(View.VISIBLE);
            // Honour title ids "1" to "4" each pick a badge background; any other non-empty id
            // hides the badge, the same as an empty id.
            if (honour_title_id.equals("1")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_wrjy);
            } else if (honour_title_id.equals("2")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_dzkm);
            } else if (honour_title_id.equals("3")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_dfzj);
            } else if (honour_title_id.equals("4")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_hyzx);
            } else {
                mTVHonourTitle.setVisibility(View.GONE);
            }
        } else {
            mTVHonourTitle.setVisibility(View.GONE);
        }
        mTVCommenterName.setText(book.getUserName());
        if (book.isVip()) {
            mTVCommenterName.setTextColor(getResources().getColor(R.color.vip_name_color));
        } else {
            mTVCommenterName.setTextColor(getResources().getColor(R.color.color_666666));
        }
        // getCommentTime is in seconds and is multiplied by 1000 to give the milliseconds Date
        // expects; addLocalComment stores local times in seconds to match.
        String nowTimer = new SimpleDateFormat("").format(new Date(book.getCommentTime() * 1000L));
        mTVTime.setText(nowTimer);
        // Line breaks become spaces before the text goes through DraweeTextHelper, so the comment
        // shows as one flowing paragraph.
        DraweeTextHelper.setText(mTVCommentContent, book.getCommentContent().replace("\n", " "));
    }

    /**
     * Copies the liked count and liked flag onto the count label and the support icon's selected
     * state.
     */
    public void bindSupportCount(CommentToBook comment) {
        mTVCommentSupportNum.setText("" + comment.getLikedCount());
        mIVReaderSupport.setSelected(comment.isLiked());
    }

    private void showInputDialogFragment(String hint) {
        if (checkCanComment()) {
            String defaultHint;
            if (TextUtils.isEmpty(hint)) {
                defaultHint = "";
                // Opening without a hint means a reply to the comment itself, so any name left
                // over from an earlier item click is dropped here.
                this.replyUserName = "";
            } else {
                defaultHint = hint;
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Any dialog already shown under the same tag is removed in the same transaction, so
            // only one input dialog exists at a time.
            Fragment preFragment = getFragmentManager().findFragmentByTag("InputDialogFragment");
            if (preFragment != null) {
                ft.remove(preFragment);
            }
            // show adds the new dialog to ft and commits the transaction, applying the removal
            // above along with it.
            CommentInputDialogFragment.newInstance(defaultHint).show(ft, "InputDialogFragment");
        }
    }

    private void submitSupport() {
        final CommentToBook originComment = this.comment;
        // A like counts as already given if either the icon is selected or the model says liked.
        // In that case the user gets a toast and a shake, and no request is sent.
        if (mIVReaderSupport.isSelected() || originComment.isLiked()) {
            ToastUtil.show(getResources().getString(R.string.book_comment_had_support));
            shakeSupportIcon();
            return;
        }
        // The like is shown locally first: flag, icon, animation and count +1. The callbacks below
        // only log and do not change what is displayed.
        setSupported(true);
        ApiClient.commitCommentSupport(true, originComment.getId(), this.commentType, typeId, new ResponseHandler() {
            public void handleSupportResponse(BaseResponse response) {
                Logger.log(BookCommentToUserActivity.TAG, "commitSupport onSuccess");
            }

            @Override
            public void onSuccess(Object o) {
                handleSupportResponse((BaseResponse) o);
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                Logger.log(BookCommentToUserActivity.TAG, "commitSupport onFailure");
            }
        });
    }

    /**
     * Changes the stored comment and the views together. For example, a count of 7 becomes 8 when
     * liked is true and 6 when it is false.
     */
    public void setSupported(boolean liked) {
        this.comment.setLiked(liked);
        this.mIVReaderSupport.setSelected(liked);
        if (liked) {
            playThumbUpAnimation();
            this.comment.setLikedCount(this.comment.getLikedCount() + 1);
        } else {
            this.comment.setLikedCount(this.comment.getLikedCount() - 1);
        }
        this.mTVCommentSupportNum.setText(String.valueOf(this.comment.getLikedCount()));
    }

    public void playThumbUpAnimation() {
        this.mIVReaderSupport.setSelected(true);
        this.mIVReaderSupportThumbUpAnimation.setVisibility(View.VISIBLE);
        // The overlay grows from 1x to 2.5x while fading from fully opaque to transparent, all
        // three together over 400 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.mIVReaderSupportThumbUpAnimation, "scaleX", new float[]{1.0f, 2.5f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.mIVReaderSupportThumbUpAnimation, "scaleY", new float[]{1.0f, 2.5f});
        ObjectAnimator transparency = ObjectAnimator.ofFloat(this.mIVReaderSupportThumbUpAnimation, "alpha", new float[]{1.0f, 0.0f});
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(400);
        animSet.play(scaleX).with(scaleY).with(transparency);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay is hidden when the animation ends, so it only appears during the
                // burst.
                BookCommentToUserActivity.this.mIVReaderSupportThumbUpAnimation.setVisibility(View.GONE);
            }
        });
    }

    private void shakeSupportIcon() {
        ObjectAnimator transX = ObjectAnimator.ofFloat(this.mIVReaderSupport, "translationX", new float[]{0.0f, 5.0f});
        // CycleInterpolator(3) swings the fraction between -1 and 1 three times, so the icon
        // shakes between -5 and +5 px around its place over 400 ms.
        transX.setInterpolator(new CycleInterpolator(3.0f));
        transX.setDuration(400);
        transX.start();
    }

    /**
     * Builds a reply from the current user's data kept in StatisticsUtil, with the time in
     * seconds, and adds it to the session list before putting that list at the head of the
     * adapter.
     */
    private void addLocalComment(String commentContent, String replyToWho) {
        if (this.localComments == null) {
            this.localComments = new ArrayList<>();
        }
        CommentToUser comment = new CommentToUser();
        comment.setPassid(StatisticsUtil.getPassid());
        comment.setVip(StatisticsUtil.isVip());
        comment.setUserAvatar(StatisticsUtil.getUserAvatar());
        comment.setUserName(StatisticsUtil.getUserName());
        comment.setReplyTo(replyToWho);
        comment.setCommentContent(commentContent);
        comment.setCommentTime(System.currentTimeMillis() / 1000);
        this.localComments.add(comment);
        // Before the first successful load there is no adapter; the reply is only remembered in
        // localComments.
        if (this.commentAdapter == null) {
            return;
        }
        List<BookCommentToUserEntity.CommentToUser> displayComments = this.commentAdapter.getDisplayList();
        // When nothing is displayed, the list is set up here the same way showCommentDetail does
        // for a non-empty load. The counts are set to "0" so the final +1 shows 1.
        if (displayComments.isEmpty()) {
            mTVBookCommentNum.setText("(0)");
            mTVToUserCommentNum.setText("");
            mTVCommentNum.setText("0");
            // 0 is View.VISIBLE; the empty-state layout is hidden once the first reply is in.
            if (this.mLLNoCommentLayout.getVisibility() == 0) {
                this.mLLNoCommentLayout.setVisibility(View.GONE);
            }
            this.mLLInfoShowLayout.removeAllViews();
            this.mLLInfoShowLayout.addView(this.mViewBookCommentList);
            mViewBookCommentList.addItemDecoration(new DividerItemDecoration(this, 1, false, false, 1));
            mViewBookCommentList.setItemAnimator(null);
            this.mViewBookCommentList.setAdapter(this.commentAdapter);
            this.commentAdapter.setLinkedAdapter(this.mViewBookCommentList.getRealAdapter());
            this.commentAdapter.addDataFromUserReplyInHead(this.localComments);
            mViewBookCommentList.setHeaderEnable(true);
            mViewBookCommentList.addHeaderView(this.mLLHeaderViewLayout);
        } else {
            this.commentAdapter.addDataFromUserReplyInHead(this.localComments);
            mViewBookCommentList.setLoadMoreState(0);
            // Paging is set up again after the insert, using the same pageCount rule as
            // showCommentDetail.
            if (pageCount <= 1) {
                mViewBookCommentList.setLoadMoreState(1);
            } else {
                mViewBookCommentList.setAutoLoadMoreEnable(true);
                mViewBookCommentList.setOnLoadMoreListener(this);
            }
        }
        // The new count is the displayed count plus one, so the text in mTVCommentNum must be a
        // plain integer; for example "12" becomes 13.
        updateCommentCount(Integer.valueOf(mTVCommentNum.getText().toString()).intValue() + 1);
    }

    /**
     * Writes one count in three formats; for example 13 becomes "(13)" on the book row and "13" on
     * both reply counters.
     */
    private void updateCommentCount(int count) {
        mTVBookCommentNum.setText("(" + count + ")");
        mTVToUserCommentNum.setText("" + count + "");
        mTVCommentNum.setText("" + count);
    }

    /**
     * Gates replying, liking and opening the dialog. It checks in order the tap throttle, the
     * network, that the comment and its id and typeId are loaded, and the login; only the network
     * and login failures tell the user why.
     */
    private boolean checkCanComment() {
        if (StatisticsUtil.isFastClick(500L)) {
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(getResources().getString(R.string.online_error_fail));
            return false;
        } else if (this.comment == null || TextUtils.isEmpty(this.comment.getId()) || TextUtils.isEmpty(this.typeId)) {
            return false;
        } else {
            // This comes down to: logged in and login type not 1. Any other case, including login
            // type 1, shows the login toast and opens LoginActivity.
            if (StatisticsUtil.isLogin() && (!StatisticsUtil.isLogin() || StatisticsUtil.getLoginType() != 1)) {
                return true;
            }
            ToastUtil.show(getResources().getString(R.string.sliding_no_login1));
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
    }

    @OnClick({R.id.book_comment_item_user_head_photo})
    public void onClickHeadPhoto(View view) {
        // The profile opens only when a comment is loaded and getIs_tmp() is 0, using the
        // commenter's passid as a string.
        if (this.comment != null && this.comment.getIs_tmp() == 0) {
            StatisticsUtil.openUserProfile(this, String.valueOf(this.comment.getPassid()));
        }
    }

    /**
     * Handles the reply request's result. The activity and dialog are held through weak
     * references, so a pending request does not keep them from being garbage-collected.
     */
    public static final class CommitCommentHandler extends HttpResponseHandler {
        private WeakReference<Activity> activityRef;
        private WeakReference<DialogFragment> fragmentRef;

        public CommitCommentHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public CommitCommentHandler(Activity activity, DialogFragment fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(final Object o) {
            handleResponse((String) o);
        }

        /**
         * An empty body is ignored. Otherwise the body is parsed with the app's Gson as a
         * BaseResponse.
         */
        public void handleResponse(final String responseText) {
            Logger.log(BookCommentToUserActivity.TAG, "CommitCommentHandler onSuccess");
            if (!TextUtils.isEmpty(responseText)) {
                BaseResponse response = MainApplication.getGson().fromJson(responseText, BaseResponse.class);
                // Status 1 dismisses the input dialog if it still exists. Any other status shows
                // the server's message when one is present.
                if (response.getStatus() == 1) {
                    DialogFragment dialogFragment = this.fragmentRef.get();
                    if (dialogFragment == null) {
                        return;
                    }
                    dialogFragment.dismiss();
                    return;
                }
                String message = response.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable, String errorMsg) {
            Logger.log(BookCommentToUserActivity.TAG, "CommitCommentHandler onFailure");
        }
    }
}
