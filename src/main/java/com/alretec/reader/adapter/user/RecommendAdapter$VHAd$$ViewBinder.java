package com.alretec.reader.adapter.user;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHAd$$ViewBinder<T extends RecommendAdapter.VHAd> implements g {
  @Override
  public Unbinder bind(b_2 finder, Object source, Object unbinder) {
    return this.createUnbinder(finder, (T) (RecommendAdapter.VHAd) source, unbinder);
  }

  public Unbinder createUnbinder(b_2 finder, T target, Object source) {
    return new VHAdUnbinder<>(target, finder, source);
  }

  protected static class VHAdUnbinder<T extends RecommendAdapter.VHAd> implements Unbinder {
    protected T target;

    protected VHAdUnbinder(T target, b_2 finder, Object source) {
      this.target = target;
      target.title = finder.b(source, R.id.title, "field \'title\'", TextView.class);
      target.desc = finder.b(source, R.id.desc, "field \'desc\'", TextView.class);
      target.banner = finder.b(source, R.id.banner, "field \'banner\'", Base2345ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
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
