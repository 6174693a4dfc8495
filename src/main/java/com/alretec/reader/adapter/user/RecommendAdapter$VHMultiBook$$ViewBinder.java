/*
 * Binds the title, desc and more text views and four cover images of a
 * RecommendAdapter.VHMultiBook holder, and clears them on unbind. bind forwards to createUnbinder,
 * whose unbinder does every lookup when it is constructed. unbind throws if it is called a second
 * time.
 */
package com.alretec.reader.adapter.user;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHMultiBook$$ViewBinder<T extends RecommendAdapter.VHMultiBook> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object source, Object unbinder) {
    // Here source is the holder being filled and unbinder is the view root searched by id; any
    // other holder type fails the explicit cast.
    return this.createUnbinder(finder, (T) (RecommendAdapter.VHMultiBook) source, unbinder);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new VHMultiBookUnbinder<>(target, finder, source);
  }

  protected static class VHMultiBookUnbinder<T extends RecommendAdapter.VHMultiBook> implements Unbinder {
    protected T target;

    protected VHMultiBookUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
      target.desc = finder.findRequiredViewAsType(source, R.id.desc, "field \'desc\'", TextView.class);
      target.more = finder.findRequiredViewAsType(source, R.id.more, "field \'more\'", TextView.class);
      // The covers are stored in id order book1 to book4, so image[0] is book1; the adapter
      // indexes this array by list position, so the order must match. Each lookup throws if its id
      // is missing from the layout.
      target.image = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.book1, "field 'image'", Base2345ImageView.class), finder.findRequiredViewAsType(source, R.id.book2, "field 'image'", Base2345ImageView.class), finder.findRequiredViewAsType(source, R.id.book3, "field 'image'", Base2345ImageView.class), finder.findRequiredViewAsType(source, R.id.book4, "field 'image'", Base2345ImageView.class));
    }

    @Override
    public void unbind() {
      T target = this.target;
      if(target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        target.title = null;
        target.desc = null;
        target.more = null;
        target.image = null;
        this.target = null;
      }
    }
  }
}
