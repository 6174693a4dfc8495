/*
 * Binds the QR code image view of InviteFaceToFaceActivity through ButterKnife and returns an
 * Unbinder that releases it. bind casts the target and hands it to doBind, and the Unbinder's
 * constructor looks the view up by id and stores it in mQrcodeIv; unbind clears that field once.
 */
package com.alretec.reader.inviteDisciple.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class InviteFaceToFaceActivity$$ViewBinder<T extends InviteFaceToFaceActivity> implements ViewBinder {

    protected static class InviteFaceToFaceUnbinder<T extends InviteFaceToFaceActivity> implements Unbinder {
        protected T target;

        protected InviteFaceToFaceUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // The view is required, so the lookup throws when iv_qrcode is absent from the layout
            // or is not a Base2345ImageView.
            target.mQrcodeIv = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mQrcodeIv'", Base2345ImageView.class);
        }

        @Override
        public void unbind() {
            // target doubles as the already-unbound flag, so a second unbind throws instead of
            // silently passing.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.target.mQrcodeIv = null;
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return doBind(finder, (T) (InviteFaceToFaceActivity) target, source);
    }

    public Unbinder doBind(Finder finder, T target, Object source) {
        return new InviteFaceToFaceUnbinder<>(target, finder, source);
    }
}
