/*
 * Wires a DiscoveryFragment's list and swipe layout fields to the views with ids list and swipe in
 * a given source, and returns an Unbinder that nulls both. bind casts the target and hands it to
 * createBinding. Each binding keeps its target until unbind, which works only once.
 */
package com.alretec.reader.frgt.user;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinding(finder, (T) target, source);
  }

  public Unbinder createBinding(Finder finder, T target, Object source) {
    return new DiscoveryBinding<>(target, finder, source);
  }

  protected static class DiscoveryBinding<T extends DiscoveryFragment> implements Unbinder {
    protected T target;

    protected DiscoveryBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mListView = finder.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
      // Both views are required, and binding stops at the first one that is absent or of the wrong
      // type.
      target.mSwipeView = finder.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeView'", Base2345SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind after target has already been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mSwipeView = null;

      this.target = null;
    }
  }
}
