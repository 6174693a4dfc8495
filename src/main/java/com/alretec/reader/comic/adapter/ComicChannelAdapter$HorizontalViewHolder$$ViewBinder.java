/*
 * Binds the views of a horizontal channel module to the fields of a HorizontalViewHolder and sends
 * their taps back into it, through ButterKnife's ViewBinder contract. bind hands off to
 * createUnbinder. The HorizontalUnbinder constructor looks up each required view by id, stores it
 * on the holder, and attaches debouncing click listeners to the more view and the three item
 * views. unbind undoes that work: it clears the holder's fields, detaches the listeners and drops
 * the target, so it can run only once per binding.
 */
package com.alretec.reader.comic.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ComicChannelAdapter$HorizontalViewHolder$$ViewBinder<T extends com.alretec.reader.comic.adapter.ComicChannelAdapter.HorizontalViewHolder> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public Unbinder bind(final Finder finder, Object target, Object source) {
    // T erases to HorizontalViewHolder, so this cast is checked at run time. A target of any other
    // type fails here with a ClassCastException.
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
    return new HorizontalUnbinder<T>(target, finder, source);
  }

  protected static class HorizontalUnbinder<T extends com.alretec.reader.comic.adapter.ComicChannelAdapter.HorizontalViewHolder> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept here as well as on the holder, because unbind nulls the holder's
     * fields before it detaches listeners through these references.
     */
    private View moreView;

    private View item1View;

    private View item2View;

    private View item3View;

    protected HorizontalUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws an exception naming the field if the inflated layout lacks
      // that id, so the layout must contain all six ids bound here.
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onClickMore'");
      target.more = finder.castView(view, R.id.more, "field 'more'");
      moreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickMore(view);
        }
      });
      // All three item views share onClickItem. The holder tells them apart by the ModuleItem the
      // adapter stores as each view's tag.
      view = finder.findRequiredView(source, R.id.comic_channel_horizontal_item1, "field 'item1Ly' and method 'onClickItem'");
      target.item1Ly = finder.castView(view, R.id.comic_channel_horizontal_item1, "field 'item1Ly'");
      item1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      view = finder.findRequiredView(source, R.id.comic_channel_horizontal_item2, "field 'item2Ly' and method 'onClickItem'");
      target.item2Ly = finder.castView(view, R.id.comic_channel_horizontal_item2, "field 'item2Ly'");
      item2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      view = finder.findRequiredView(source, R.id.comic_channel_horizontal_item3, "field 'item3Ly' and method 'onClickItem'");
      target.item3Ly = finder.castView(view, R.id.comic_channel_horizontal_item3, "field 'item3Ly'");
      item3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickItem(view);
        }
      });
      target.footView = finder.findRequiredViewAsType(source, R.id.footview, "field 'footView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null as the last step of unbind, so a second call stops here before it
      // touches fields that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.more = null;
      target.item1Ly = null;
      target.item2Ly = null;
      target.item3Ly = null;
      target.footView = null;

      moreView.setOnClickListener(null);
      moreView = null;
      item1View.setOnClickListener(null);
      item1View = null;
      item2View.setOnClickListener(null);
      item2View = null;
      item3View.setOnClickListener(null);
      item3View = null;

      this.target = null;
    }
  }
}
