package com.alretec.reader.adapter.user;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.f_2;
import butterknife.a.g;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHMultiBook$$ViewBinder<T extends RecommendAdapter.VHMultiBook> implements g {
  @Override
  public Unbinder bind(b_2 finder, Object source, Object unbinder) {
    return this.createUnbinder(finder, (T) (RecommendAdapter.VHMultiBook) source, unbinder);
  }

  public Unbinder createUnbinder(b_2 finder, T target, Object source) {
    return new VHMultiBookUnbinder<>(target, finder, source);
  }

  protected static class VHMultiBookUnbinder<T extends RecommendAdapter.VHMultiBook> implements Unbinder {
    protected T target;

    protected VHMultiBookUnbinder(T target, b_2 finder, Object source) {
      this.target = target;
      target.title = finder.b(source, R.id.title, "field \'title\'", TextView.class);
      target.desc = finder.b(source, R.id.desc, "field \'desc\'", TextView.class);
      target.more = finder.b(source, R.id.more, "field \'more\'", TextView.class);
      target.image = f_2.a(new Base2345ImageView[]{});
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
