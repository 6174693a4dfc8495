/*
 * Connects ComicDownloadManageFragment's view fields and click handlers to the views of an
 * inflated layout, and later undoes that connection. bind hands off to createUnbinder, whose
 * FragmentUnbinder does every lookup in its constructor and wires three views to fragment methods.
 * unbind then clears the same fields and listeners. The unbinder keeps the three clickable views
 * itself so it can detach their listeners after the fragment's fields are nulled. unbind may run
 * only once per bind.
 */
package com.alretec.reader.comic.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ComicDownloadManageFragment$$ViewBinder<T extends ComicDownloadManageFragment> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The unchecked cast relies on the caller passing a ComicDownloadManageFragment as target.
    return createUnbinder(finder, (T)target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  protected static class FragmentUnbinder<T extends ComicDownloadManageFragment> implements Unbinder {
    protected T target;

    private View allControlView;

    private View cancelButtonView;

    private View deleteButtonView;

    /**
     * Each required lookup fails at bind time if the layout lacks that id, and the quoted
     * description names the field or method in that failure.
     */
    protected FragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mHasDataLayout = finder.findRequiredViewAsType(source, R.id.has_data_layout, "field 'mHasDataLayout'", LinearLayout.class);
      target.mEmptyDataLayout = finder.findRequiredViewAsType(source, R.id.empty_data_layout, "field 'mEmptyDataLayout'", LinearLayout.class);
      target.mDeleteLayout = finder.findRequiredViewAsType(source, R.id.delete_layout, "field 'mDeleteLayout'", LinearLayout.class);
      target.mDownloadInfo = finder.findRequiredViewAsType(source, R.id.download_info, "field 'mDownloadInfo'", TextView.class);
      target.mGridView = finder.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", RecyclerView.class);
      View view;
      // The delete button is looked up once as a plain View, so one instance serves as the typed
      // field, the listener host and the reference kept for unbind.
      view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'delete'");
      target.mDeleteBtn = (Button) finder.castView(view, R.id.delete_btn, "field 'mDeleteBtn'");
      deleteButtonView = view;
      // Debouncing drops rapid repeat clicks before they reach the fragment's handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.delete();
        }
      });
      view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'selectOrCancel'");
      target.mCancelBtn = (Button) finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
      cancelButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.selectOrCancel();
        }
      });
      target.mAllControlLayout = finder.findRequiredViewAsType(source, R.id.all_control_layout, "field 'mAllControlLayout'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.all_control_tv, "field 'mAllControlTextView' and method 'allStartOrPause'");
      target.mAllControlTextView = (TextView) finder.castView(view, R.id.all_control_tv, "field 'mAllControlTextView'");
      allControlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.allStartOrPause();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mHasDataLayout = null;
      target.mEmptyDataLayout = null;
      target.mDeleteLayout = null;
      target.mDownloadInfo = null;
      target.mGridView = null;
      target.mDeleteBtn = null;
      target.mCancelBtn = null;
      target.mAllControlLayout = null;
      target.mAllControlTextView = null;

      // The anonymous listeners capture target, so removing them stops the views from keeping the
      // fragment reachable once the references are dropped.
      deleteButtonView.setOnClickListener(null);
      deleteButtonView = null;
      cancelButtonView.setOnClickListener(null);
      cancelButtonView = null;
      allControlView.setOnClickListener(null);
      allControlView = null;

      // Clearing target last is what makes the check above reject any later call.
      this.target = null;
    }
  }
}
