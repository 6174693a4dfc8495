/*
 * Wires a ClassifyFragment's swipe layout and list fields to the views with ids swipe and list
 * inside a given source, and returns an Unbinder that nulls them again. bind casts the untyped
 * target to T and passes it to createBinding, whose binding constructor fills both fields; unbind
 * works once per binding.
 */
package com.alretec.reader.frgt.user;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;

public class ClassifyFragment$$ViewBinder<T extends ClassifyFragment> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinding(finder, (T) target, source);
  }

  public Unbinder createBinding(Finder finder, T target, Object source) {
    return new ClassifyBinding<>(target, finder, source);
  }

  protected static class ClassifyBinding<T extends ClassifyFragment> implements Unbinder {
    protected T target;

    protected ClassifyBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType takes a field description for its failure message, and a missing or
      // wrongly typed view stops binding here.
      target.mSwipeView = finder.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeView'", Base2345SwipeRefreshLayout.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeView = null;
      target.mListView = null;

      this.target = null;
    }
  }
}
