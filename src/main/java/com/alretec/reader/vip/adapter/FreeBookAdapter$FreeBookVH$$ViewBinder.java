/*
 * Attaches a FreeBookAdapter.FreeBookVH to its row view and later detaches it. bind hands off to
 * createUnbinder, whose unbinder constructor finds each view inside source through the Finder,
 * stores it in the holder's fields, and routes the more view and the five book item views to the
 * holder's onClickMore and onClickItem. The unbinder keeps its own references to the clicked views
 * so that unbind can remove their listeners after the holder's fields are nulled. unbind may run
 * only once per unbinder.
 */
package com.alretec.reader.vip.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class FreeBookAdapter$FreeBookVH$$ViewBinder<T extends FreeBookAdapter.FreeBookVH> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
    return new FreeBookVHUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and every view that got a click listener; unbind works only from these
   * fields.
   */
  protected static class FreeBookVHUnbinder<T extends FreeBookAdapter.FreeBookVH> implements Unbinder{
    protected T target;

    private View moreView;

    private View item1View;

    private View item2View;

    private View item3View;

    private View item4View;

    private View item5View;

    /**
     * Each required lookup fails when the id is missing from source, and the quoted text names the
     * field or method that needed it. A layout lacking any of these ids therefore cannot be bound.
     */
    protected FreeBookVHUnbinder(final T target, final Finder finder, Object source) {
      this.target=target;
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      View view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onClickMore'");
      target.more = (LinearLayout) finder.castView(view, R.id.more, "field 'more'");
      moreView = view;
      // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
      // quick second tap is not forwarded again.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickMore(v);
        }
      });
      // All five item views share one handler. onClickItem tells them apart only by the tags
      // bindBookItems sets on the clicked view, not by id.
      view = finder.findRequiredView(source, R.id.vip_free_book_item_1, "method 'onClickItem'");
      item1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickItem(v);
        }
      });
      view = finder.findRequiredView(source, R.id.vip_free_book_item_2, "method 'onClickItem'");
      item2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickItem(v);
        }
      });
      view = finder.findRequiredView(source, R.id.vip_free_book_item_3, "method 'onClickItem'");
      item3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickItem(v);
        }
      });
      view = finder.findRequiredView(source, R.id.vip_free_book_item_4, "method 'onClickItem'");
      item4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickItem(v);
        }
      });
      view = finder.findRequiredView(source, R.id.vip_free_book_item_5, "method 'onClickItem'");
      item5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickItem(v);
        }
      });
      // The same five ids are looked up again, now as RelativeLayout, and packed in id order. So
      // bookItemLy[0] is item 1 and bookItemLy[4] is item 5, the order FreeBookAdapter relies on
      // when it indexes slots by book position.
      target.bookItemLy = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.vip_free_book_item_1, "field 'bookItemLy'", RelativeLayout.class), finder.findRequiredViewAsType(source, R.id.vip_free_book_item_2, "field 'bookItemLy'", RelativeLayout.class), finder.findRequiredViewAsType(source, R.id.vip_free_book_item_3, "field 'bookItemLy'", RelativeLayout.class), finder.findRequiredViewAsType(source, R.id.vip_free_book_item_4, "field 'bookItemLy'", RelativeLayout.class), finder.findRequiredViewAsType(source, R.id.vip_free_book_item_5, "field 'bookItemLy'", RelativeLayout.class));
    }

    @Override
    public void unbind() {
      // target is nulled at the end of the first call, so a second unbind throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.title = null;
      target.more = null;
      target.bookItemLy = null;

      // Listeners are removed through the views held here because the holder's fields were cleared
      // above, and the item views have no single holder field of their own.
      moreView.setOnClickListener(null);
      moreView = null;
      item1View.setOnClickListener(null);
      item1View = null;
      item2View.setOnClickListener(null);
      item2View = null;
      item3View.setOnClickListener(null);
      item3View = null;
      item4View.setOnClickListener(null);
      item4View = null;
      item5View.setOnClickListener(null);
      item5View = null;

      this.target = null;
    }
  }
}
