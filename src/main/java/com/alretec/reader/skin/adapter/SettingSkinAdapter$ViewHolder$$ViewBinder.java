/*
 * Fills the four view fields of a SettingSkinAdapter.ViewHolder from its item view and clears them
 * again on unbind. bind only delegates to createUnbinder, and the unbinder's constructor does
 * every lookup at once, so the holder's fields are set as soon as bind returns.
 */
package com.alretec.reader.skin.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class SettingSkinAdapter$ViewHolder$$ViewBinder<T extends SettingSkinAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target,
      Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }

  protected static class ViewHolderUnbinder<T extends SettingSkinAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected ViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.bg = finder.findRequiredViewAsType(source, R.id.skin_bg, "field 'bg'", LinearLayout.class);
      target.icon = finder.findRequiredViewAsType(source, R.id.skin_icon, "field 'icon'", ImageView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.skin_title, "field 'title'", TextView.class);
      target.use = finder.findRequiredViewAsType(source, R.id.skin_use, "field 'use'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be cleared only
      // once. Clearing also drops the holder's references to the four views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bg = null;
      target.icon = null;
      target.title = null;
      target.use = null;

      this.target = null;
    }
  }
}
