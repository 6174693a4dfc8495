/*
 * Reuses the base dialog layout with its text input shown, and apply() shows the builder's message
 * as the input's hint instead of as body text. The input is looked up in the constructor, which
 * runs before create() calls apply(), so the override can use it.
 */
package com.alretec.reader.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alretec.reader.R;

/**
 * A dialog asking for one line of text: title, the message as the input's hint, two buttons.
 * The button listeners read the text with getInput().
 */
public class InputDialog extends CustomDialog {
    private final EditText input;

    protected InputDialog(Context context) {
        super(context);
        input = (EditText) contentView.findViewById(R.id.base_dialog_input);
        input.setVisibility(View.VISIBLE);
    }

    public String getInput() {
        // Leading and trailing spaces are removed, so "  abc " gives "abc" and an empty input
        // gives an empty string.
        return input.getText().toString().trim();
    }

    @Override
    protected void apply(Params params) {
        CharSequence hint = params.message;
        // The message is cleared only while the base apply runs, so its text view is hidden. It is
        // then restored so the params stay unchanged if the builder creates another dialog.
        params.message = null;
        super.apply(params);
        params.message = hint;
        input.setHint(hint);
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
            super.setMessage(message);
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

        /**
         * Builds an InputDialog so the overridden apply is used. The overridden setters return
         * this subclass type, so a chain of them can end in this create().
         */
        @Override
        public InputDialog create() {
            InputDialog dialog = new InputDialog(context);
            dialog.apply(params);
            return dialog;
        }
    }
}
