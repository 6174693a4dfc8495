/*
 * Binds the views of a vertical channel module to the fields of a VerticalViewHolder and sends
 * their taps back into it, through ButterKnife's ViewBinder contract. bind casts the target and
 * hands off to createUnbinder. The VerticalUnbinder constructor looks up the title, five item
 * views, the more view and the footer by id. It stores each one on the holder and attaches a
 * debouncing click listener to the five items and to the more view. unbind reverses this: it
 * clears the holder's fields, detaches the listeners and drops the target, and it throws if called
 * a second time.
 */
package com.alretec.reader.comic.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ComicChannelAdapter$VerticalViewHolder$$ViewBinder<T extends com.alretec.reader.comic.adapter.ComicChannelAdapter.VerticalViewHolder> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public Unbinder bind(final Finder finder, Object target, Object source) {
    // T erases to VerticalViewHolder, so this cast is checked at run time, and passing any other
    // holder type throws ClassCastException.
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
    return new VerticalUnbinder<T>(target, finder, source);
  }

  protected static class VerticalUnbinder<T extends com.alretec.reader.comic.adapter.ComicChannelAdapter.VerticalViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each clicked view is held here as well as on the holder, because unbind nulls the holder's
     * fields before it detaches listeners through these references.
     */
    private View item1View;

    private View item2View;

    private View item3View;

    private View item4View;

    private View item5View;

    private View moreView;

    protected VerticalUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      View view;
      // Each required lookup throws an exception naming the field if the inflated layout lacks
      // that id. The layout must therefore contain all eight ids bound here.
      view = finder.findRequiredView(source, R.id.comic_channel_vertical_item1, "field 'item1Rl' and method 'onClickItem'");
      target.item1Rl = finder.castView(view, R.id.comic_channel_vertical_item1, "field 'item1Rl'");
      item1View = view;
      // The debouncing listener drops a tap that comes too soon after a previous one, so a fast
      // double tap calls onClickItem once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      view = finder.findRequiredView(source, R.id.comic_channel_vertical_item2, "field 'item2Rl' and method 'onClickItem'");
      target.item2Rl = finder.castView(view, R.id.comic_channel_vertical_item2, "field 'item2Rl'");
      item2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      view = finder.findRequiredView(source, R.id.comic_channel_vertical_item3, "field 'item3Rl' and method 'onClickItem'");
      target.item3Rl = finder.castView(view, R.id.comic_channel_vertical_item3, "field 'item3Rl'");
      item3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      view = finder.findRequiredView(source, R.id.comic_channel_vertical_item4, "field 'item4Rl' and method 'onClickItem'");
      target.item4Rl = finder.castView(view, R.id.comic_channel_vertical_item4, "field 'item4Rl'");
      item4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      view = finder.findRequiredView(source, R.id.comic_channel_vertical_item5, "field 'item5Rl' and method 'onClickItem'");
      target.item5Rl = finder.castView(view, R.id.comic_channel_vertical_item5, "field 'item5Rl'");
      item5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      // The more view is bound after the five items but follows the same pattern, routing to
      // onClickMore instead of onClickItem.
      view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onClickMore'");
      target.more = finder.castView(view, R.id.more, "field 'more'");
      moreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickMore(view);
        }
      });
      target.footView = finder.findRequiredViewAsType(source, R.id.footview, "field 'footView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target is set to null as the last step, so a repeated unbind stops here before
      // touching fields that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.item1Rl = null;
      target.item2Rl = null;
      target.item3Rl = null;
      target.item4Rl = null;
      target.item5Rl = null;
      target.more = null;
      target.footView = null;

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
      moreView.setOnClickListener(null);
      moreView = null;

      this.target = null;
    }
  }
}
