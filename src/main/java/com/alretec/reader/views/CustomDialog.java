/*
 * Builds a themed dialog from one shared layout whose title, message, sub-message and two buttons
 * are shown or hidden depending on what was set. A Builder fills a Params object, create()
 * constructs the dialog, which inflates and installs the layout, and then apply() copies the
 * params onto the views. apply() is not called from the constructor, so a subclass can look up
 * extra views in its own constructor before apply() runs. Subclasses reuse the layout and builder
 * and change how the params are applied.
 */
package com.alretec.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alretec.reader.R;

/**
 * A dialog with a title, a message and up to two buttons, built with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    public enum DismissMode {
        /** Back and a touch outside close the dialog. */
        Default,
        /** Only the buttons (or the key listener) close the dialog. */
        DismissWithActivity
    }

    /**
     * The inflated layout root, kept so apply() and subclasses can find child views by id.
     */
    protected final View contentView;

    protected CustomDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.base_dialog, null);
        setContentView(contentView);
    }

    /**
     * Applies what a builder collected.
     */
    protected void apply(final Params params) {
        setText(R.id.base_dialog_title, params.title);
        setText(R.id.base_dialog_message, params.message);
        setText(R.id.base_dialog_sub_message, params.subMessage);
        Button positive = (Button) contentView.findViewById(R.id.base_dialog_positive);
        Button negative = (Button) contentView.findViewById(R.id.base_dialog_negative);
        bindButton(positive, params.positiveText, params.positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(negative, params.negativeText, params.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        // Computed after both bindButton calls because those set the visibility. The divider
        // between the buttons shows only when both buttons are visible, so a dialog with just a
        // positive button hides it.
        boolean both = positive.getVisibility() == View.VISIBLE && negative.getVisibility() == View.VISIBLE;
        contentView.findViewById(R.id.base_dialog_button_divider).setVisibility(both ? View.VISIBLE : View.GONE);
        if (params.keyListener != null) {
            setOnKeyListener(params.keyListener);
        }
        // A null mode also counts as cancelable, since only DismissWithActivity turns cancelling
        // off. The same flag governs both the back key and touches outside.
        boolean cancelable = params.dismissMode != DismissMode.DismissWithActivity;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Hides the text view for null or empty text so an unset title or message takes no space, and
     * makes it visible again otherwise.
     */
    private void setText(int id, CharSequence text) {
        TextView view = (TextView) contentView.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A button with null or empty text is hidden and gets no new click handler. With a listener
     * set, a click is passed on with the dialog and the which constant, and the dialog stays open
     * unless the listener dismisses it. Without a listener, a click just dismisses.
     */
    private void bindButton(Button button, CharSequence text, final OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * What the builders collect.
     */
    protected static class Params {
        CharSequence title;
        CharSequence message;
        CharSequence subMessage;
        CharSequence positiveText;
        CharSequence negativeText;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        DialogInterface.OnKeyListener keyListener;
        /**
         * Defaults to Default, so a builder that never sets a mode gives a cancelable dialog.
         */
        DismissMode dismissMode = DismissMode.Default;
    }

    public static class Builder {
        protected final Context context;
        protected final Params params = new Params();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            params.keyListener = listener;
            return this;
        }

        public Builder setDismissMode(DismissMode mode) {
            params.dismissMode = mode;
            return this;
        }

        /**
         * Every call makes a new dialog from the same params, so one builder can produce several
         * dialogs that share its texts and listeners.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.apply(params);
            return dialog;
        }
    }
}
