/*
 * Wires the views of a RecommendAdapter.VHAd holder to its fields and clears them again later.
 * bind casts the holder and hands it, with the view root, to createUnbinder. The unbinder's
 * constructor looks up title, desc and banner by id, and unbind sets them back to null.
 */
package com.alretec.reader.adapter.user;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHAd$$ViewBinder<T extends RecommendAdapter.VHAd> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object source, Object unbinder) {
    // Despite the parameter names, the second argument is the holder to fill and the third is the
    // view root searched for ids.
    return this.createUnbinder(finder, (T) (RecommendAdapter.VHAd) source, unbinder);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new VHAdUnbinder<>(target, finder, source);
  }

  protected static class VHAdUnbinder<T extends RecommendAdapter.VHAd> implements Unbinder {
    protected T target;

    protected VHAdUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
      target.desc = finder.findRequiredViewAsType(source, R.id.desc, "field \'desc\'", TextView.class);
      target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field \'banner\'", Base2345ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds target already null and throws, so each unbinder can be used
      // only once.
      if(target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        target.title = null;
        target.desc = null;
        target.banner = null;
        this.target = null;
      }
    }
  }
}
