package com.alretec.reader.bookcomment.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.reader.R;

/**
 * Bottom input box for a comment reply: the hint names whom the reply goes to; "send" hands the
 * text to the hosting activity, which implements CommentInputListener and dismisses the box.
 */
public class CommentInputDialogFragment extends DialogFragment {

    private static final String KEY_HINT = "hint";

    public interface CommentInputListener {
        void onCommentSubmit(CommentInputDialogFragment fragment, String content);
    }

    public static CommentInputDialogFragment newInstance(String hint) {
        CommentInputDialogFragment fragment = new CommentInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_comment_input, container, false);
        final EditText input = (EditText) view.findViewById(R.id.et_comment_input);
        input.setHint(getArguments() == null ? "" : getArguments().getString(KEY_HINT));
        TextView send = (TextView) view.findViewById(R.id.tv_comment_input_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof CommentInputListener) {
                    ((CommentInputListener) activity).onCommentSubmit(CommentInputDialogFragment.this,
                            input.getText().toString().trim());
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
