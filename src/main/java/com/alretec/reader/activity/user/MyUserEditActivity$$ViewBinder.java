/*
 * Binds the edit-profile activity's view fields and click handlers from a Finder source, and can
 * undo that binding later. The work happens in the BinderHolder constructor: it looks up each
 * view, assigns it to the activity's field and attaches debounced click listeners that call the
 * activity's handler methods. It keeps the six clickable views so that unbind can detach their
 * listeners after the activity's fields are cleared. Nulling the holder's target marks the binding
 * as spent, so a second unbind throws.
 */
package com.alretec.reader.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.popup.viewdialog.YearsViewDialog;

public class MyUserEditActivity$$ViewBinder<T extends MyUserEditActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }


    /**
     * Binding is done inside the BinderHolder constructor, so every lookup and listener setup has
     * finished before this returns the Unbinder.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source){
        return new BinderHolder<>(target, finder, source);
    }

    /**
     * Holds the bound activity plus the six views that got click listeners; unbind needs these
     * references to remove the listeners.
     */
    protected static class BinderHolder<T extends MyUserEditActivity> implements Unbinder{
        protected T target;
        private View nicknameView;
        private View genderView;
        private View photoView;
        private View changePhotoView;
        private View birthdayView;
        private View bioView;

        /**
         * Each findRequired call throws if its id is absent from the source, so a layout missing
         * any of these ids fails here at bind time rather than later with a null field.
         */
        protected BinderHolder(final T target, Finder finder, Object source) {
            this.target = target;

            target.mAccount = finder.findRequiredViewAsType(source, R.id.user_account, "field 'mAccount'", TextView.class);
            // The description names both the field and the method so a lookup failure reports
            // every binding that depends on this id.
            View nicknameLayout = finder.findRequiredView(source, R.id.layout_nickname, "field 'mEditNickname' and method 'goModifyName'");
            target.mEditNickname = finder.castView(nicknameLayout, R.id.layout_nickname, "field 'mEditNickname'");
            nicknameView = nicknameLayout;
            // The debouncing listener drops a second click that arrives before the first one has
            // been handled, so a double tap opens only one editor.
            nicknameLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickView) {
                    target.goModifyName();
                }
            });
            target.mNickname = finder.findRequiredViewAsType(source, R.id.user_nickname, "field 'mNickname'", TextView.class);
            View genderLayout = finder.findRequiredView(source, R.id.layout_sex, "field 'mEditGender' and method 'goModifySex'");
            target.mEditGender = finder.castView(genderLayout, R.id.layout_sex, "field 'mEditGender'");
            genderView = genderLayout;
            genderLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickView) {
                    target.goModifySex();
                }
            });
            target.mGender = finder.findRequiredViewAsType(source, R.id.user_sex, "field 'mGender'", TextView.class);
            target.mUserIndicate = finder.findRequiredViewAsType(source, R.id.user_indicate, "field 'mUserIndicate'", TextView.class);
            // The photo view and the change-photo row below both route to goChangePhoto, so
            // tapping either opens the same screen.
            View photoLayout = finder.findRequiredView(source, R.id.iv_user_photo, "field 'mIVUserPhoto' and method 'goChangePhoto'");
            target.mIVUserPhoto = finder.castView(photoLayout, R.id.iv_user_photo, "field 'mIVUserPhoto'");
            photoView = photoLayout;
            photoLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickView) {
                    target.goChangePhoto();
                }
            });
            View changePhotoLayout = finder.findRequiredView(source, R.id.ll_my_user_edit_change_photo, "field 'mLLChangePhoto' and method 'goChangePhoto'");
            target.mLLChangePhoto = finder.castView(changePhotoLayout, R.id.ll_my_user_edit_change_photo, "field 'mLLChangePhoto'");
            changePhotoView = changePhotoLayout;
            changePhotoLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickView) {
                    target.goChangePhoto();
                }
            });
            View birthdayLayout = finder.findRequiredView(source, R.id.layout_birthday, "field 'mLLBirthdayLayout' and method 'setBirthday'");
            target.mLLBirthdayLayout = finder.castView(birthdayLayout, R.id.layout_birthday, "field 'mLLBirthdayLayout'");
            birthdayView = birthdayLayout;
            birthdayLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickView) {
                    target.setBirthday();
                }
            });
            target.mTVBirthday = finder.findRequiredViewAsType(source, R.id.user_birthday, "field 'mTVBirthday'", TextView.class);
            View bioLayout = finder.findRequiredView(source, R.id.layout_bio, "field 'mLLBioLayout' and method 'goBioActivity'");
            target.mLLBioLayout = finder.castView(bioLayout, R.id.layout_bio, "field 'mLLBioLayout'");
            bioView = bioLayout;
            bioLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickView) {
                    target.goBioActivity();
                }
            });
            target.mTVBio = finder.findRequiredViewAsType(source, R.id.user_bio, "field 'mTVBio'", TextView.class);
            // The years picker is bound as a field only; it gets no listener here, so unbind has
            // no listener to remove for it.
            target.mYDYears = finder.findRequiredViewAsType(source, R.id.layout_years, "field 'mYDYears'", YearsViewDialog.class);
        }

        @Override
        public void unbind() {
            // The local copy is checked for null because unbind nulls the field at the end; a
            // second call lands here and throws.
            T target = this.target;
            if (target == null){
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mAccount = null;
            target.mEditNickname = null;
            target.mNickname = null;
            target.mEditGender = null;
            target.mGender = null;
            target.mUserIndicate = null;
            target.mIVUserPhoto = null;
            target.mLLChangePhoto = null;
            target.mLLBirthdayLayout = null;
            target.mTVBirthday = null;
            target.mLLBioLayout = null;
            target.mTVBio = null;
            target.mYDYears = null;

            // Listeners are removed through the holder's own view references, because the
            // activity's fields were already nulled above.
            nicknameView.setOnClickListener(null);
            nicknameView = null;
            genderView.setOnClickListener(null);
            genderView = null;
            photoView.setOnClickListener(null);
            photoView = null;
            changePhotoView.setOnClickListener(null);
            changePhotoView = null;
            birthdayView.setOnClickListener(null);
            birthdayView = null;
            bioView.setOnClickListener(null);
            bioView = null;

            // Clearing the target is what makes a repeated unbind fail the null check.
            this.target = null;
        }
    }
}
