/*
 * Wires a ReadingTopBatchPopup to its inflated layout. bind creates an InnerUnbinder whose
 * constructor looks up every view by id and stores each one in the popup's public fields. It also
 * attaches listeners that forward touches and clicks to the popup's onTouchShade, close, go and
 * selectBatchChapters methods. The views that carry listeners are kept in the unbinder's own
 * fields so that unbind can detach those listeners later. unbind may run at most once after bind,
 * and because it clears the popup's view fields, no popup method that uses views should run
 * afterwards.
 */
package org.geometerplus.android.fbreader;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.autumn.reader.R;

public class ReadingTopBatchPopup$$ViewBinder<T extends ReadingTopBatchPopup> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen inside the InnerUnbinder constructor, so the returned
    // object is already able to undo them.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound popup and the views that carry listeners, from bind until unbind.
   */
  protected static class InnerUnbinder<T extends ReadingTopBatchPopup> implements Unbinder {
    /**
     * Popup being bound; unbind sets it to null, and that null also marks the bindings as already
     * cleared.
     */
    protected T target;

    /**
     * Views that received a listener are kept only so that unbind can remove it; each one is
     * assigned right after its lookup.
     */
    private View view2131625350;

    private View view2131624762;

    private View view2131624408;

    private View view2131624409;

    private View view2131624411;

    private View view2131624413;

    private View view2131625361;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required, so the layout passed as source must contain every id used here;
      // the description string names the field or method in the lookup's error message.
      target.mTVShade = finder.castView(view = finder.findRequiredView(source, R.id.a9d, "field 'mTVShade' and method 'onTouchShade'"), R.id.a9d, "field 'mTVShade'");
      view2131625350 = view;
      // The listener returns onTouchShade's result, and since that method returns true the touch
      // is consumed and does not reach views under the shade.
      view.setOnTouchListener(new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(View touchedView, MotionEvent event) {
          return target.onTouchShade(touchedView, event);
        }
      });
      target.mTVTitle = finder.findRequiredViewAsType(source, R.id.vk, "field 'mTVTitle'", TextView.class);
      target.mIBClose = finder.castView(view = finder.findRequiredView(source, R.id.vg, "field 'mIBClose' and method 'close'"), R.id.vg, "field 'mIBClose'");
      view2131624762 = view;
      // DebouncingOnClickListener forwards to doClick while filtering rapid repeat clicks, so a
      // quick double tap on close runs it once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.close(clickedView);
        }
      });
      target.mLLLayout = finder.findRequiredViewAsType(source, R.id.a9e, "field 'mLLLayout'", LinearLayout.class);
      target.mTVStartChapter = finder.findRequiredViewAsType(source, R.id.a9f, "field 'mTVStartChapter'", TextView.class);
      target.mTVCommonPrice = finder.findRequiredViewAsType(source, R.id.a9h, "field 'mTVCommonPrice'", TextView.class);
      target.mTVDiscountPrice = finder.findRequiredViewAsType(source, R.id.a9j, "field 'mTVDiscountPrice'", TextView.class);
      target.mTVBalance = finder.findRequiredViewAsType(source, R.id.a9k, "field 'mTVBalance'", TextView.class);
      target.mTVPayPrice = finder.findRequiredViewAsType(source, R.id.a9m, "field 'mTVPayPrice'", TextView.class);
      target.mBtGo = finder.castView(view = finder.findRequiredView(source, R.id.a9o, "field 'mBtGo' and method 'go'"), R.id.a9o, "");
      view2131625361 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.go(clickedView);
        }
      });
      // The four chapter-count buttons share one handler, and selectBatchChapters tells them apart
      // by view id; the same four ids are looked up again below to fill mBtChapterNum.
      view = finder.findRequiredView(source, R.id.lv, "method 'selectBatchChapters'");
      view2131624408 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.selectBatchChapters(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.lw, "method 'selectBatchChapters'");
      view2131624409 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.selectBatchChapters(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ly, "method 'selectBatchChapters'");
      view2131624411 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.selectBatchChapters(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.m0, "method 'selectBatchChapters'");
      view2131624413 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.selectBatchChapters(clickedView);
        }
      });
      // Array order follows the lookup order, so mBtChapterNum[0] is R.id.lv, the button that
      // initShowButtonView selects by default; the discount and progress arrays have three entries
      // each, one fewer than the buttons.
      target.mBtChapterNum = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.lv, "field 'mBtChapterNum'", Button.class), finder.findRequiredViewAsType(source, R.id.lw, "field 'mBtChapterNum'", Button.class), finder.findRequiredViewAsType(source, R.id.ly, "field 'mBtChapterNum'", Button.class), finder.findRequiredViewAsType(source, R.id.m0, "field 'mBtChapterNum'", Button.class));
      target.mTVDiscount = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.lx, "field 'mTVDiscount'", TextView.class), finder.findRequiredViewAsType(source, R.id.lz, "field 'mTVDiscount'", TextView.class), finder.findRequiredViewAsType(source, R.id.m1, "field 'mTVDiscount'", TextView.class));
      target.mPBProgress = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.a9i, "field 'mPBProgress'", ProgressBar.class), finder.findRequiredViewAsType(source, R.id.a9l, "field 'mPBProgress'", ProgressBar.class), finder.findRequiredViewAsType(source, R.id.a9n, "field 'mPBProgress'", ProgressBar.class));
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call throws here instead of failing on the already-null fields below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the popup's view fields drops its references to the layout, so any later use of
      // them in the popup throws a NullPointerException.
      target.mTVShade = null;
      target.mTVTitle = null;
      target.mIBClose = null;
      target.mLLLayout = null;
      target.mTVStartChapter = null;
      target.mTVCommonPrice = null;
      target.mTVDiscountPrice = null;
      target.mTVBalance = null;
      target.mTVPayPrice = null;
      target.mBtGo = null;
      target.mBtChapterNum = null;
      target.mTVDiscount = null;
      target.mPBProgress = null;

      // Listeners are removed before the references are dropped, so the views no longer call back
      // into the popup.
      view2131625350.setOnTouchListener(null);
      view2131625350 = null;
      view2131624762.setOnClickListener(null);
      view2131624762 = null;
      view2131625361.setOnClickListener(null);
      view2131625361 = null;
      view2131624408.setOnClickListener(null);
      view2131624408 = null;
      view2131624409.setOnClickListener(null);
      view2131624409 = null;
      view2131624411.setOnClickListener(null);
      view2131624411 = null;
      view2131624413.setOnClickListener(null);
      view2131624413 = null;

      // Cleared last; from here on, a repeat call hits the IllegalStateException check.
      this.target = null;
    }
  }
}
