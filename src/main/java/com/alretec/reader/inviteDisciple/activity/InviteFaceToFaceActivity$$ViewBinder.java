package com.alretec.reader.inviteDisciple.activity;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class InviteFaceToFaceActivity$$ViewBinder<T extends InviteFaceToFaceActivity> implements g {

    /**
     * Holds the bound activity so unbind can clear its view field; target is null once unbound.
     */
    protected static class InviteFaceToFaceUnbinder<T extends InviteFaceToFaceActivity> implements Unbinder {
        protected T target;

        protected InviteFaceToFaceUnbinder(T target, b_2 finder, Object source) {
            this.target = target;
            target.mQrcodeIv = finder.b(source, R.id.iv_qrcode, "field 'mQrcodeIv'", Base2345ImageView.class);
        }

        @Override
        public void unbind() {
            // A second unbind throws instead of doing nothing, because target was already cleared.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // The view field is cleared before target is dropped, since this line reads target.
            this.target.mQrcodeIv = null;
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(b_2 finder, Object target, Object source) {
        return doBind(finder, (T) (InviteFaceToFaceActivity) target, source);
    }

    public Unbinder doBind(b_2 finder, T target, Object source) {
        return new InviteFaceToFaceUnbinder<>(target, finder, source);
    }
}
