/*
 * Connects the views of a book detail layout to fields of a BookDetailActivity and routes clicks
 * on some of those views to its methods. bind casts the source to the activity type and passes it
 * to createBinding, which builds a BookDetailBinding. That constructor does every lookup at once
 * through the Finder; each lookup is required, so a missing view throws and binding fails. The
 * binding keeps each view that got a click listener in a private field, so unbind can strip those
 * listeners and null every injected field on the activity. unbind may run once per binding; a
 * second call throws.
 */
package com.alretec.reader.activity.booklist;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.TitleBarView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Generic over BookDetailActivity and its subclasses; the binding writes the activity's fields and
 * calls its handlers directly, so those members must stay visible from this package.
 */
public class BookDetailActivity$$ViewBinder<T extends BookDetailActivity>
		implements ViewBinder {
	@Override
	public Unbinder bind(Finder finder, Object source, Object unbinder) {
		// The cast is unchecked; the source must be the activity whose views and handlers the
		// binding uses.
		return createBinding(finder, (T) source, unbinder);
	}

	/**
	 * Public and overridable, so a subclass of this binder can return a different Unbinder for the
	 * same target.
	 */
	public Unbinder createBinding(Finder finder, final T target, Object unbinder) {
		return new BookDetailBinding(target, finder, unbinder);
	}

	/**
	 * Holds the target and every view that received a click listener, so unbind can undo exactly
	 * what the constructor set up.
	 */
	protected static class BookDetailBinding<T extends BookDetailActivity> implements Unbinder {
		protected T target;
		/**
		 * Each of these holds the view that carries a click listener, which is not always the view
		 * in the activity field of a similar name; unbind uses them only to detach listeners.
		 */
		private View blurExitBtnView;
		private View shareOrComicDownloadView;
		private View bookDescView;
		private View chapterListEntryView;
		private View openVipEntryView;
		private View publishCommentView;
		private View moreCommentView;
		private View moreLink1View;
		private View moreLinkPart2View;
		private View freeReadView;
		private View downloadToShelfView;
		private View goBookCommentView;
		private View book1CoverView;
		private View book2CoverView;
		private View book3CoverView;
		private View book4CoverView;
		private View book1CoverPart2View;
		private View book2CoverPart2View;
		private View book3CoverPart2View;
		private View book4CoverPart2View;

		/**
		 * If any lookup throws partway, the fields already assigned stay on the activity and no
		 * binding is returned, so there is no unbind for them.
		 */
		protected BookDetailBinding(final T target, Finder finder, Object unbinder) {
			this.target = target;

			View view;
			// findRequiredViewAsType finds the view by id and checks its class; the quoted text
			// names the field in the error raised when either step fails.
			target.title_bar = finder.findRequiredViewAsType(unbinder, R.id.title_bar, "field 'title_bar'", TitleBarView.class);
			// One lookup serves both the field and the listener: the same view is cast for
			// blur_exit_btn and kept in blurExitBtnView for unbinding.
			view = finder.findRequiredView(unbinder, R.id.blur_exit_btn, "field 'blur_exit_btn' and method 'exit'");
			target.blur_exit_btn = (ImageButton) finder.castView(view, R.id.blur_exit_btn, "field 'blur_exit_btn'");
			blurExitBtnView = view;
			// DebouncingOnClickListener forwards a click to doClick and drops repeat clicks that
			// come too soon after it; exit takes no argument, so the clicked view is not passed
			// on.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.exit();
				}
			});
			// The share listener goes on the blur_share view, while the field on the next line
			// comes from a separate id. shareOrComicDownloadView therefore stores blur_share, not
			// the view in mIBShareOrComicDownload.
			view = finder.findRequiredView(unbinder, R.id.blur_share, "method 'goShareBook'");
			target.mIBShareOrComicDownload = finder.findRequiredViewAsType(unbinder, R.id.ib_book_detail_share_or_comic_download, "field 'mIBShareOrComicDownload'", ImageButton.class);
			shareOrComicDownloadView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.goShareBook();
				}
			});
			// Views bound only as fields need no stored copy, since they have no listener to
			// remove later.
			target.nested_scroll_view = finder.findRequiredViewAsType(unbinder, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
			target.blur_bg = finder.findRequiredViewAsType(unbinder, R.id.blur_bg, "field 'blur_bg'", LinearLayout.class);
			target.blur_view = finder.findRequiredViewAsType(unbinder, R.id.blur_view, "field 'blur_view'", SimpleDraweeView.class);
			target.blur_mask = finder.findRequiredViewAsType(unbinder, R.id.blur_mask, "field 'blur_mask'", ImageView.class);
			target.header_info = finder.findRequiredViewAsType(unbinder, R.id.header_info, "field 'header_info'", LinearLayout.class);
			target.book_cover = finder.findRequiredViewAsType(unbinder, R.id.book_cover, "field 'book_cover'", Base2345ImageView.class);
			target.book_vip = finder.findRequiredViewAsType(unbinder, R.id.book_vip, "field 'book_vip'", ImageView.class);
			target.book_title = finder.findRequiredViewAsType(unbinder, R.id.book_title, "field 'book_title'", TextView.class);
			target.book_score = finder.findRequiredViewAsType(unbinder, R.id.book_score, "field 'book_score'", TextView.class);
			target.book_status = finder.findRequiredViewAsType(unbinder, R.id.book_status, "field 'book_status'", TextView.class);
			target.book_author = finder.findRequiredViewAsType(unbinder, R.id.book_author, "field 'book_author'", TextView.class);
			target.book_classify = finder.findRequiredViewAsType(unbinder, R.id.book_classify, "field 'book_classify'", TextView.class);
			target.book_word_or_price = finder.findRequiredViewAsType(unbinder, R.id.book_word_or_price, "field 'book_word_or_price'", TextView.class);
			target.mLatestChapter = finder.findRequiredViewAsType(unbinder, R.id.tv_detail_head_info_latest_chapter, "field 'mLatestChapter'", TextView.class);
			target.read_num_layout = finder.findRequiredViewAsType(unbinder, R.id.read_num_layout, "field 'read_num_layout'", LinearLayout.class);
			target.has_read_num = finder.findRequiredViewAsType(unbinder, R.id.has_read_num, "field 'has_read_num'", TextView.class);
			target.read_same_time_num = finder.findRequiredViewAsType(unbinder, R.id.read_same_time_num, "field 'read_same_time_num'", TextView.class);
			target.book_desc_layout = finder.findRequiredViewAsType(unbinder, R.id.book_desc_layout, "field 'book_desc_layout'", RelativeLayout.class);
			// book_desc_layout was bound as a field on the line above; this second lookup of the
			// same id exists only to attach expandDesc, which receives the clicked view.
			view = finder.findRequiredView(unbinder, R.id.book_desc_layout, "method 'expandDesc'");
			target.book_desc = finder.findRequiredViewAsType(unbinder, R.id.book_desc, "field 'book_desc'", TextView.class);
			bookDescView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.expandDesc(v);
				}
			});
			target.book_desc_expand_layout = finder.findRequiredViewAsType(unbinder, R.id.book_desc_expand_layout, "field 'book_desc_expand_layout'", LinearLayout.class);
			target.book_desc_expand_mask = finder.findRequiredViewAsType(unbinder, R.id.book_desc_expand_mask, "field 'book_desc_expand_mask'", ImageView.class);
			target.book_desc_expand_margin = finder.findRequiredViewAsType(unbinder, R.id.book_desc_expand_margin, "field 'book_desc_expand_margin'", LinearLayout.class);
			target.book_desc_expand_icon = finder.findRequiredViewAsType(unbinder, R.id.book_desc_expand_icon, "field 'book_desc_expand_icon'", ImageView.class);
			target.lastest_chapter_layout = finder.findRequiredViewAsType(unbinder, R.id.lastest_chapter_layout, "field 'lastest_chapter_layout'", LinearLayout.class);
			target.lastest_chapter_name = finder.findRequiredViewAsType(unbinder, R.id.lastest_chapter_name, "field 'lastest_chapter_name'", TextView.class);
			// Same pattern as blur_exit_btn: the one view becomes the chapterlist_entry field and
			// the holder for openChapterList's listener.
			view = finder.findRequiredView(unbinder, R.id.chapterlist_entry, "field 'chapterlist_entry' and method 'openChapterList'");
			target.chapterlist_entry = (LinearLayout) finder.castView(view, R.id.chapterlist_entry, "field 'chapterlist_entry'");
			chapterListEntryView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openChapterList(v);
				}
			});
			target.chapterlist_total = finder.findRequiredViewAsType(unbinder, R.id.chapterlist_total, "field 'chapterlist_total'", TextView.class);
			target.chapterlist_update_time = finder.findRequiredViewAsType(unbinder, R.id.chapterlist_update_time, "field 'chapterlist_update_time'", TextView.class);
			// openvip_entry is cast to LinearLayout for the field; a layout where this id is
			// another type makes castView throw.
			view = finder.findRequiredView(unbinder, R.id.openvip_entry, "field 'openvip_entry' and method 'openVIP'");
			target.openvip_entry = (LinearLayout) finder.castView(view, R.id.openvip_entry, "field 'openvip_entry'");
			openVipEntryView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openVIP(v);
				}
			});
			target.open_vip_text = finder.findRequiredViewAsType(unbinder, R.id.open_vip_text, "field 'open_vip_text'", TextView.class);
			// The rating listener is attached to has_comment_layout, and publishCommentView stores
			// that view, not publish_comment. The has_comment_layout field itself is filled two
			// statements later by a separate lookup of the same id.
			view = finder.findRequiredView(unbinder, R.id.has_comment_layout, "method 'goBookCommentRating'");
			target.publish_comment = finder.findRequiredViewAsType(unbinder, R.id.publish_comment, "field 'publish_comment'", TextView.class);
			publishCommentView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.goBookCommentRating(v);
				}
			});
			target.has_comment_layout = finder.findRequiredViewAsType(unbinder, R.id.has_comment_layout, "field 'has_comment_layout'", LinearLayout.class);
			target.comment_list = finder.findRequiredViewAsType(unbinder, R.id.comment_list, "field 'comment_list'", RecyclerView.class);
			// goBookComment is reached from two views: more_comment here and no_comment_layout
			// further down. The handler gets whichever view was clicked.
			view = finder.findRequiredView(unbinder, R.id.more_comment, "field 'more_comment' and method 'goBookComment'");
			target.more_comment = (TextView) finder.castView(view, R.id.more_comment, "field 'more_comment'");
			moreCommentView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.goBookComment(v);
				}
			});
			target.no_comment_layout = finder.findRequiredViewAsType(unbinder, R.id.no_comment_layout, "field 'no_comment_layout'", LinearLayout.class);
			target.recommend_layout_1 = finder.findRequiredViewAsType(unbinder, R.id.recommend_layout_1, "field 'recommend_layout_1'", LinearLayout.class);
			target.recommend_title_1 = finder.findRequiredViewAsType(unbinder, R.id.recommend_title_1, "field 'recommend_title_1'", TextView.class);
			// Both more-link views call onRecommendMoreClick; the handler can tell them apart only
			// through the view it is passed.
			view = finder.findRequiredView(unbinder, R.id.more_link_1, "field 'more_link_1' and method 'onRecommendMoreClick'");
			target.more_link_1 = (TextView) finder.castView(view, R.id.more_link_1, "field 'more_link_1'");
			moreLink1View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onRecommendMoreClick(v);
				}
			});
			target.recommend_layout_part2 = finder.findRequiredViewAsType(unbinder, R.id.recommend_layout_part2, "field 'recommend_layout_part2'", LinearLayout.class);
			target.recommend_title_part2 = finder.findRequiredViewAsType(unbinder, R.id.recommend_title_part2, "field 'recommend_title_part2'", TextView.class);
			view = finder.findRequiredView(unbinder, R.id.more_link_part2, "field 'more_link_part2' and method 'onRecommendMoreClick'");
			target.more_link_part2 = (TextView) finder.castView(view, R.id.more_link_part2, "field 'more_link_part2'");
			moreLinkPart2View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onRecommendMoreClick(v);
				}
			});
			target.book_copyright = finder.findRequiredViewAsType(unbinder, R.id.book_copyright, "field 'book_copyright'", TextView.class);
			// free_read and download_to_shelf each serve as a field and a listener holder, like
			// blur_exit_btn.
			view = finder.findRequiredView(unbinder, R.id.free_read, "field 'free_read' and method 'freeRead'");
			target.free_read = (TextView) finder.castView(view, R.id.free_read, "field 'free_read'");
			freeReadView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.freeRead(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.download_to_shelf, "field 'download_to_shelf' and method 'downloadToShelf'");
			target.download_to_shelf = (TextView) finder.castView(view, R.id.download_to_shelf, "field 'download_to_shelf'");
			downloadToShelfView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.downloadToShelf(v);
				}
			});
			// no_comment_layout was already bound as a field above; this lookup only adds the
			// goBookComment listener.
			view = finder.findRequiredView(unbinder, R.id.no_comment_layout, "method 'goBookComment'");
			goBookCommentView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.goBookComment(v);
				}
			});
			// All eight cover listeners call openOtherBookDetail with the clicked view. The same
			// cover ids are looked up again below into bookCover and bookCoverPart2, so each array
			// element resolves from the same id as its listener's view.
			view = finder.findRequiredView(unbinder, R.id.book1_cover, "method 'openOtherBookDetail'");
			book1CoverView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.book2_cover, "method 'openOtherBookDetail'");
			book2CoverView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.book3_cover, "method 'openOtherBookDetail'");
			book3CoverView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.book4_cover, "method 'openOtherBookDetail'");
			book4CoverView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			// The part2 covers repeat the first group's wiring; openOtherBookDetail receives the
			// clicked view either way.
			view = finder.findRequiredView(unbinder, R.id.book1_cover_part2, "method 'openOtherBookDetail'");
			book1CoverPart2View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.book2_cover_part2, "method 'openOtherBookDetail'");
			book2CoverPart2View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.book3_cover_part2, "method 'openOtherBookDetail'");
			book3CoverPart2View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			view = finder.findRequiredView(unbinder, R.id.book4_cover_part2, "method 'openOtherBookDetail'");
			book4CoverPart2View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.openOtherBookDetail(v);
				}
			});
			// Utils.arrayOf builds the array in argument order, so bookstars[0] is book_star1 and
			// bookstars[4] is book_star5; code that sets stars by index relies on that order.
			target.bookstars = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book_star1, "field 'bookstars'", ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book_star2, "field 'bookstars'", ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book_star3, "field 'bookstars'", ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book_star4, "field 'bookstars'", ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book_star5, "field 'bookstars'", ImageView.class));
			// Each group has four entries with index i matching the slot numbered i+1, so
			// bookLayout[2], bookCover[2] and bookTitle[2] all belong to book3.
			target.bookLayout = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book1, "field 'bookLayout'", LinearLayout.class),
					finder.findRequiredViewAsType(unbinder, R.id.book2, "field 'bookLayout'", LinearLayout.class),
					finder.findRequiredViewAsType(unbinder, R.id.book3, "field 'bookLayout'", LinearLayout.class),
					finder.findRequiredViewAsType(unbinder, R.id.book4, "field 'bookLayout'", LinearLayout.class));
			target.bookCover = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book1_cover, "field 'bookCover'", Base2345ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book2_cover, "field 'bookCover'", Base2345ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book3_cover, "field 'bookCover'", Base2345ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book4_cover, "field 'bookCover'", Base2345ImageView.class));
			target.bookTitle = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book1_title, "field 'bookTitle'", TextView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book2_title, "field 'bookTitle'", TextView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book3_title, "field 'bookTitle'", TextView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book4_title, "field 'bookTitle'", TextView.class));
			// The part2 arrays follow the same index rule as the first group, for example
			// bookTitlePart2[0] is book1_title_part2.
			target.bookLayoutPart2 = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book1_part2, "field 'bookLayoutPart2'", LinearLayout.class),
					finder.findRequiredViewAsType(unbinder, R.id.book2_part2, "field 'bookLayoutPart2'", LinearLayout.class),
					finder.findRequiredViewAsType(unbinder, R.id.book3_part2, "field 'bookLayoutPart2'", LinearLayout.class),
					finder.findRequiredViewAsType(unbinder, R.id.book4_part2, "field 'bookLayoutPart2'", LinearLayout.class));
			target.bookCoverPart2 = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book1_cover_part2, "field 'bookCoverPart2'", Base2345ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book2_cover_part2, "field 'bookCoverPart2'", Base2345ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book3_cover_part2, "field 'bookCoverPart2'", Base2345ImageView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book4_cover_part2, "field 'bookCoverPart2'", Base2345ImageView.class));
			target.bookTitlePart2 = Utils.arrayOf(
					finder.findRequiredViewAsType(unbinder, R.id.book1_title_part2, "field 'bookTitlePart2'", TextView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book2_title_part2, "field 'bookTitlePart2'", TextView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book3_title_part2, "field 'bookTitlePart2'", TextView.class),
					finder.findRequiredViewAsType(unbinder, R.id.book4_title_part2, "field 'bookTitlePart2'", TextView.class));
		}

		/**
		 * Reverses the constructor: clears every injected field, detaches each stored listener,
		 * then drops the target.
		 */
		@Override
		public void unbind() {
			T target = this.target;
			// A null target marks a finished unbind. Without this guard a second call would reach
			// setOnClickListener on view fields that are already null.
			if (target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}
			// Nulling these leaves the activity with no references to the views; the arrays are
			// dropped as whole arrays, not element by element.
			target.title_bar = null;
			target.blur_exit_btn = null;
			target.mIBShareOrComicDownload = null;
			target.nested_scroll_view = null;
			target.blur_bg = null;
			target.blur_view = null;
			target.blur_mask = null;
			target.header_info = null;
			target.book_cover = null;
			target.book_vip = null;
			target.book_title = null;
			target.book_score = null;
			target.book_status = null;
			target.book_author = null;
			target.book_classify = null;
			target.book_word_or_price = null;
			target.mLatestChapter = null;
			target.read_num_layout = null;
			target.has_read_num = null;
			target.read_same_time_num = null;
			target.book_desc_layout = null;
			target.book_desc = null;
			target.book_desc_expand_layout = null;
			target.book_desc_expand_mask = null;
			target.book_desc_expand_margin = null;
			target.book_desc_expand_icon = null;
			target.lastest_chapter_layout = null;
			target.lastest_chapter_name = null;
			target.chapterlist_entry = null;
			target.chapterlist_total = null;
			target.chapterlist_update_time = null;
			target.openvip_entry = null;
			target.open_vip_text = null;
			target.publish_comment = null;
			target.has_comment_layout = null;
			target.comment_list = null;
			target.more_comment = null;
			target.no_comment_layout = null;
			target.recommend_layout_1 = null;
			target.recommend_title_1 = null;
			target.more_link_1 = null;
			target.recommend_layout_part2 = null;
			target.recommend_title_part2 = null;
			target.more_link_part2 = null;
			target.book_copyright = null;
			target.free_read = null;
			target.download_to_shelf = null;
			target.bookstars = null;
			target.bookLayout = null;
			target.bookCover = null;
			target.bookTitle = null;
			target.bookLayoutPart2 = null;
			target.bookCoverPart2 = null;
			target.bookTitlePart2 = null;
			// Each listener is removed before its view reference is dropped. The anonymous
			// listeners capture target, so a view that kept its listener would still reference the
			// activity.
			blurExitBtnView.setOnClickListener(null);
			blurExitBtnView = null;
			shareOrComicDownloadView.setOnClickListener(null);
			shareOrComicDownloadView = null;
			bookDescView.setOnClickListener(null);
			bookDescView = null;
			chapterListEntryView.setOnClickListener(null);
			chapterListEntryView = null;
			openVipEntryView.setOnClickListener(null);
			openVipEntryView = null;
			publishCommentView.setOnClickListener(null);
			publishCommentView = null;
			moreCommentView.setOnClickListener(null);
			moreCommentView = null;
			moreLink1View.setOnClickListener(null);
			moreLink1View = null;
			moreLinkPart2View.setOnClickListener(null);
			moreLinkPart2View = null;
			freeReadView.setOnClickListener(null);
			freeReadView = null;
			downloadToShelfView.setOnClickListener(null);
			downloadToShelfView = null;
			goBookCommentView.setOnClickListener(null);
			goBookCommentView = null;
			book1CoverView.setOnClickListener(null);
			book1CoverView = null;
			book2CoverView.setOnClickListener(null);
			book2CoverView = null;
			book3CoverView.setOnClickListener(null);
			book3CoverView = null;
			book4CoverView.setOnClickListener(null);
			book4CoverView = null;
			book1CoverPart2View.setOnClickListener(null);
			book1CoverPart2View = null;
			book2CoverPart2View.setOnClickListener(null);
			book2CoverPart2View = null;
			book3CoverPart2View.setOnClickListener(null);
			book3CoverPart2View = null;
			book4CoverPart2View.setOnClickListener(null);
			book4CoverPart2View = null;

			// Cleared last because it is the flag the guard at the top checks.
			this.target = null;
		}
	}
}
