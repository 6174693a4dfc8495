/*
 * Attaches the eight views of a RecommendAdapter.VHSingleBook holder (icon, title, comment,
 * author, word, two tag views and the status image) to its fields, and releases them on unbind.
 * bind casts the holder and forwards to createUnbinder, which does all lookups in the unbinder's
 * constructor.
 */
package com.alretec.reader.adapter.user;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHSingleBook$$ViewBinder<T extends RecommendAdapter.VHSingleBook> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object source, Object unbinder) {
    // source is the holder and unbinder is the view root; a holder of another type fails the cast
    // with a ClassCastException.
    return this.createUnbinder(finder, (T) (RecommendAdapter.VHSingleBook) source, unbinder);
  }

  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new VHSingleBookUnbinder<>(target, finder, source);
  }

  protected static class VHSingleBookUnbinder<T extends RecommendAdapter.VHSingleBook> implements Unbinder {
    protected T target;

    protected VHSingleBookUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      target.icon = finder.findRequiredViewAsType(source, R.id.icon, "field \'icon\'", Base2345ImageView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
      target.comment = finder.findRequiredViewAsType(source, R.id.comment, "field \'comment\'", TextView.class);
      target.author = finder.findRequiredViewAsType(source, R.id.author, "field \'author\'", TextView.class);
      target.word = finder.findRequiredViewAsType(source, R.id.word, "field \'word\'", TextView.class);
      target.tag_one = finder.findRequiredViewAsType(source, R.id.tag_one, "field \'tag_one\'", TextView.class);
      target.tag_two = finder.findRequiredViewAsType(source, R.id.tag_two, "field \'tag_two\'", TextView.class);
      // The status field is bound from the book_status_view id, not an id named status, and is
      // typed as an image view so the adapter can set badge drawables on it.
      target.status = finder.findRequiredViewAsType(source, R.id.book_status_view, "field \'status\'", Base2345ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if(target == null) {
        // unbind works only once: after it nulls the fields, a repeat call throws.
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        target.icon = null;
        target.title = null;
        target.comment = null;
        target.author = null;
        target.word = null;
        target.tag_one = null;
        target.tag_two = null;
        target.status = null;
        this.target = null;
      }
    }
  }
}
