/*
 * Binds the activity's three view arrays to their layout views and clears them again. The nested
 * unbinder looks the views up in its constructor, so the fields are filled before bind returns;
 * unbind nulls them and drops the target, and may run only once.
 */
package com.alretec.reader.activity.booklist;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class BookTagListActivity$$ViewBinder<T extends BookTagListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new BindingUnbinder<>(target, finder, source);
  }

  protected static class BindingUnbinder<T extends BookTagListActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required and checks the type, so a missing id or a view of another class
     * fails here; index 0 holds the part1 view and index 1 the part2 view, the order the
     * activity's loops rely on.
     */
    protected BindingUnbinder(T target, Finder finder, Object source) {
      this.target = target;

        target.mTitleLayout = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.part1_title_layout, "field 'mTitleLayout'", LinearLayout.class), finder.findRequiredViewAsType(source, R.id.part2_title_layout, "field 'mTitleLayout'", LinearLayout.class));
        target.mTitle = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.part1_title, "field 'mTitle'", TextView.class), finder.findRequiredViewAsType(source, R.id.part2_title, "field 'mTitle'", TextView.class));
        target.mList = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.part1_list, "field 'mList'", RecyclerView.class), finder.findRequiredViewAsType(source, R.id.part2_list, "field 'mList'", RecyclerView.class));
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleLayout = null;
      target.mTitle = null;
      target.mList = null;

      this.target = null;
    }
  }
}
