/*
 * Fills the icon, name, size and button fields of a FontSettingAdapter.FontViewHolder from a row
 * view and nulls them on unbind; ButterKnife.bind in FontViewHolder's constructor starts it.
 */
package com.alretec.reader.adapter.read;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class FontSettingAdapter$FontViewHolder$$ViewBinder<T extends FontSettingAdapter.FontViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new FontViewHolderUnbinder<T>(target, finder, source);
  }

  protected static class FontViewHolderUnbinder<T extends FontSettingAdapter.FontViewHolder> implements Unbinder {
    protected T target;

    protected FontViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup finds the id in source and casts to the given class; the quoted field name
      // appears in the exception thrown when the view is absent.
      target.icon = finder.findRequiredViewAsType(source, R.id.font_icon, "field 'icon'", Base2345ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.font_name, "field 'name'", TextView.class);
      target.size = finder.findRequiredViewAsType(source, R.id.font_size, "field 'size'", TextView.class);
      target.btn = finder.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind() throws because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.icon = null;
      target.name = null;
      target.size = null;
      target.btn = null;

      this.target = null;
    }
  }
}
