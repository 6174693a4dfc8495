/*
 * Changes only the builder compared with the base dialog: the message is parsed as HTML into
 * styled text, and a sub-message can be set. The dialog class itself applies both unchanged
 * through the base apply().
 */
package com.alretec.reader.views;

import android.content.Context;
import android.text.Html;

/**
 * A confirmation dialog: title, message (markup such as font colours is shown formatted), an optional smaller
 * second message, two buttons.
 */
public class MessageDialog extends CustomDialog {

    protected MessageDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(String message) {
            // A null message stays null and is hidden. Anything else becomes a Spanned, which the
            // base setText shows with its styling.
            params.message = message == null ? null : Html.fromHtml(message);
            return this;
        }

        /**
         * Only this builder sets the sub-message; the base builder leaves it null, so other
         * dialogs hide that view.
         */
        public Builder setSubMessage(String subMessage) {
            params.subMessage = subMessage;
            return this;
        }

        @Override
        public Builder setPositiveButton(String text, OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(String text, OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(context);
            dialog.apply(params);
            return dialog;
        }
    }
}
