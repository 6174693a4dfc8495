/*
 * Binds the single list view of a BookRankListAcivity into its mList field and clears it again on
 * unbind. The binding holds the activity only until unbind, and a second unbind throws.
 */
package com.alretec.reader.activity.booklist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;

public class BookRankListAcivity$$ViewBinder<T extends BookRankListAcivity>
		implements ViewBinder {
	@Override
	public Unbinder bind(Finder finder, Object source, Object unbinder) {
		return createBinding(finder, (T) source, unbinder);
	}

	public Unbinder createBinding(Finder finder, final T acivity, Object unbinder) {
		return new BookRankListBinding(acivity, finder, unbinder);
	}

	protected static class BookRankListBinding<T extends BookRankListAcivity> implements Unbinder {
		protected T target;

		protected BookRankListBinding(final T target, Finder finder, Object unbinder) {
			this.target = target;

			// A required lookup: if the layout lacks this id or the view is not a
			// LoadMoreRecycerView, binding throws.
			target.mList = finder.findRequiredViewAsType(unbinder, R.id.list, "field 'mList'", LoadMoreRecycerView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			if (target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}
			target.mList = null;

			this.target = null;
		}
	}
}
