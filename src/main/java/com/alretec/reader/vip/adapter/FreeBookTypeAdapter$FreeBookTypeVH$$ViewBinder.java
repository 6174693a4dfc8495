/*
 * Attaches a FreeBookTypeAdapter.FreeBookTypeVH to a book row view. bind hands off to
 * createUnbinder. The unbinder constructor finds each required view in source, stores it in the
 * holder, and routes clicks on the item layout to onClickItem. unbind clears the holder's fields
 * and that one listener, and throws if run twice.
 */
package com.alretec.reader.vip.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class FreeBookTypeAdapter$FreeBookTypeVH$$ViewBinder<T extends FreeBookTypeAdapter.FreeBookTypeVH> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
    return new FreeBookTypeVHUnbinder<>(target, finder, source);
  }

  protected static class FreeBookTypeVHUnbinder<T extends FreeBookTypeAdapter.FreeBookTypeVH> implements Unbinder{
    protected T target;

    /**
     * Kept so unbind can remove the click listener after target.itemLayout has been nulled.
     */
    private View itemLayoutView;

    protected FreeBookTypeVHUnbinder(final T target, final Finder finder, Object source) {
      this.target=target;
      // The item layout is looked up once and serves both as the itemLayout field and as the click
      // source. A missing id fails the bind, with the quoted text naming what needed it.
      View view = finder.findRequiredView(source, R.id.vip_free_book_type_item, "field 'itemLayout' and method 'onClickItem'");
      target.itemLayout = (RelativeLayout) finder.castView(view, R.id.vip_free_book_type_item, "field 'itemLayout'");
      itemLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickItem(v);
        }
      });
      // Each remaining view is looked up by id and type-checked as it is stored. None of these
      // views has a click handler.
      target.icon = finder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", Base2345ImageView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.comment = finder.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
      target.author = finder.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
      target.word = finder.findRequiredViewAsType(source, R.id.word, "field 'word'", TextView.class);
      target.tag_one = finder.findRequiredViewAsType(source, R.id.tag_one, "field 'tag_one'", TextView.class);
      target.tag_two = finder.findRequiredViewAsType(source, R.id.tag_two, "field 'tag_two'", TextView.class);
    }

    @Override
    public void unbind() {
      // target is nulled at the end of unbind, so this check rejects a second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.itemLayout = null;
      target.icon = null;
      target.title = null;
      target.comment = null;
      target.author = null;
      target.word = null;
      target.tag_one = null;
      target.tag_two = null;

      itemLayoutView.setOnClickListener(null);
      itemLayoutView = null;

      this.target = null;
    }
  }
}
