package com.alretec.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.listener.TitleBarListener;

/**
 * The screens' title bar: a status bar placeholder on top, then a back button on the left, the
 * title in the centre and a right area holding a text button and an image button.
 */
public class TitleBarView extends LinearLayout {
    private View statusBarView;
    private View titleBarLayout;
    private ImageButton btnLeft;
    private TextView titleView;
    private View layoutRight;
    private Button btnRight;
    private ImageButton iBtnRight;
    private TitleBarListener listener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar_view, this, true);
        statusBarView = findViewById(R.id.base_titlebar_status_bar);
        titleBarLayout = findViewById(R.id.base_titlebar_layout);
        btnLeft = (ImageButton) findViewById(R.id.base_titlebar_btn_left);
        titleView = (TextView) findViewById(R.id.base_titlebar_title);
        layoutRight = findViewById(R.id.base_titlebar_layout_right);
        btnRight = (Button) findViewById(R.id.base_titlebar_btn_right);
        iBtnRight = (ImageButton) findViewById(R.id.base_titlebar_ibtn_right);

        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.btnLeftListener(v);
                }
            }
        });
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.btnRightListener(v);
                }
            }
        };
        layoutRight.setOnClickListener(rightClick);
        btnRight.setOnClickListener(rightClick);
        iBtnRight.setOnClickListener(rightClick);
    }

    public void setBtnListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setCenterTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the right text button (and its area) with this text.
     */
    public void setBtnRightText(String text) {
        btnRight.setText(text);
        btnRight.setVisibility(VISIBLE);
        layoutRight.setVisibility(VISIBLE);
    }

    public View getView() {
        return this;
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    public View getBtnLeft() {
        return btnLeft;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getLayoutRight() {
        return layoutRight;
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public ImageButton getIBtnRight() {
        return iBtnRight;
    }

    /**
     * Background colour of the bar below the status bar.
     */
    public void setTitleBarLayouttBackgroundColor(int color) {
        titleBarLayout.setBackgroundColor(color);
    }

    /**
     * Background colour of the bar below the status bar, as a colour resource.
     */
    public void setTitleBarLayouttBackground(int colorRes) {
        titleBarLayout.setBackgroundResource(colorRes);
    }
}
