/*
 * A floating dialog that tells the reader a purchase needs more coins and offers to go to the
 * payment page. createControlPanel builds the window once per activity and wires the close and go
 * buttons. show_ composes the message from its first parameter before showing. The text comes from
 * a BookNode's detail or a BatchChapterInfo's currency; any other argument leaves the default.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.entities.BatchChapterInfo;
import com.alretec.reader.fbreader.book.BookNode;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * The recharge prompt ("control_show_read_charge_popup") shown when the balance is too low for a
 * purchase: the server's message and the price; "去充值" opens the recharge page.
 */
class ReadingChargePopup extends ButtonsPopupPanel {
    static final String ID = "control_show_read_charge_popup";
    private TextView messageView;

    ReadingChargePopup(FBReaderApp application) {
        super(application);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        // The window is reused while the same activity hosts it; a different activity gets a fresh
        // window and layout.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        mActivity = activity;
        myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.Floating);
        View layout = activity.getLayoutInflater().inflate(R.layout.reader_charge, myWindow, false);
        myWindow.addView(layout);
        messageView = (TextView) layout.findViewById(R.id.reader_charge_message);
        // One listener serves both the shade and the cancel button, so either one simply closes
        // the dialog.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.hideActivePopup();
            }
        };
        layout.findViewById(R.id.reader_charge_shade).setOnClickListener(close);
        layout.findViewById(R.id.reader_charge_cancel).setOnClickListener(close);
        layout.findViewById(R.id.reader_charge_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden before PayActivity starts, so it is not still open behind
                // the payment screen.
                Application.hideActivePopup();
                Intent intent = new Intent(mActivity, PayActivity.class);
                // The page URL is the payment/index address with the common query parameters
                // appended, passed under the "url" extra.
                intent.putExtra("url", UrlBuilder.buildUrl("payment", "index") + UrlBuilder.getCommonParams());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        createControlPanel(activity, root);
    }

    @Override
    protected void show_(Object... params) {
        // A BookNode whose detail is named "Vol 2" with count 30 gives "Vol 2，需要30阅读币". An empty
        // or null name keeps "余额不足" and still appends the count, and a zero count adds nothing. A
        // BatchChapterInfo appends its currency to "余额不足". A BookNode with no detail, no
        // parameters or any other type show "余额不足" alone.
        String message = "余额不足";
        if (params.length > 0 && params[0] instanceof BookNode && ((BookNode) params[0]).getDetail() != null) {
            BookNode.Detail detail = ((BookNode) params[0]).getDetail();
            if (detail.getName() != null && detail.getName().length() > 0) {
                message = detail.getName();
            }
            if (detail.getCount() > 0) {
                message += "，需要" + detail.getCount() + "阅读币";
            }
        } else if (params.length > 0 && params[0] instanceof BatchChapterInfo) {
            message += "，需要" + ((BatchChapterInfo) params[0]).getCurrency() + "阅读币";
        }
        messageView.setText(message);
        // The parameters are passed on unchanged to the base show_.
        super.show_(params);
    }
}
