package com.alretec.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alretec.reader.R;

/**
 * Covers a screen's content while its data loads: a loading indicator, or an error with a retry
 * button, or an empty notice. Hidden once the data has loaded (SUCCEED).
 */
public class StatusView extends FrameLayout {

    public enum Status {
        LOADING, SUCCEED, ERROR, EMPTY
    }

    private View loadingLayout;
    private View errorLayout;
    private View emptyLayout;
    private OnClickListener retryListener;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_status_view, this, true);
        loadingLayout = findViewById(R.id.base_status_loading);
        errorLayout = findViewById(R.id.base_status_error);
        emptyLayout = findViewById(R.id.base_status_empty);
        findViewById(R.id.base_status_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        // Taps must not reach the content below while it is covered.
        setClickable(true);
        setStatus(Status.LOADING);
    }

    public void setStatus(Status status) {
        loadingLayout.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        errorLayout.setVisibility(status == Status.ERROR ? VISIBLE : GONE);
        emptyLayout.setVisibility(status == Status.EMPTY ? VISIBLE : GONE);
        setVisibility(status == Status.SUCCEED ? GONE : VISIBLE);
    }

    /**
     * Called when the error state's retry button is clicked.
     */
    public void setOnRetryListener(OnClickListener listener) {
        this.retryListener = listener;
    }
}
