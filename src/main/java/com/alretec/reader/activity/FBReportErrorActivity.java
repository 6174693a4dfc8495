/*
 * Offers a reader a short menu of error kinds for one chapter of a book. onInitData reads the book
 * id, book type and chapter id from the launching intent under the EXTRA_ keys. The first three
 * choices send a report through ApiClient.reportBookError with error type "1", "2" or "3". The
 * fourth opens FBReportCustomErrorActivity for free text and sends nothing itself.
 */
package com.alretec.reader.activity;

import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.entities.response.FBReportErrorResponse;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.callback.EntityCallback;

public class FBReportErrorActivity extends BaseActivity {

    /**
     * Callers must put extras under these keys. A missing extra leaves its field null, and the
     * null is passed on to reportBookError unchanged.
     */
    public static final String EXTRA_BOOK_ID = "PARAM_BOOK_ID";
    public static final String EXTRA_BOOK_TYPE = "PARAM_BOOK_TYPE";
    public static final String EXTRA_CHAPTER_ID = "PARAM_CHAPTER_ID";


    private String mChapterId;
    private String mBookType;
    private String mBookId;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_fb_report_error);
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onInitData() {
        Intent intent = getIntent();
        mBookId = intent.getStringExtra(EXTRA_BOOK_ID);
        mBookType = intent.getStringExtra(EXTRA_BOOK_TYPE);
        mChapterId = intent.getStringExtra(EXTRA_CHAPTER_ID);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("阅读王");
    }

    @OnClick(R.id.tv_error_1)
    public void onClickError1() {
        requestReport("1");
    }

    @OnClick(R.id.tv_error_2)
    public void onClickError2() {
        requestReport("2");
    }

    @OnClick(R.id.tv_error_3)
    public void onClickError3() {
        requestReport("3");
    }

    @OnClick(R.id.tv_error_4)
    public void onClickError4() {
        // No extras are passed, so the custom report carries no book or chapter id.
        Intent intent = new Intent(this, FBReportCustomErrorActivity.class);
        startActivity(intent);
    }

    private void requestReport(String errorType) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(getString(R.string.net_error));
            return;
        }
        // Maps the incoming type to the value the report expects. "0" becomes "1", "2" or "3"
        // becomes "2", and anything else, including null, stays "0". The comparisons call equals
        // on the literal, so a null mBookType does not throw.
        String bookType = "0";
        if ("0".equals(mBookType)) {
            bookType = "1";
        } else if ("2".equals(mBookType) || "3".equals(mBookType)) {
            bookType = "2";
        }
        // No loading view is shown here. The callback only toasts: status 0 is treated as success,
        // any other status shows the server's message, and a null body counts as failure.
        ApiClient.reportBookError(mBookId, bookType, mChapterId, errorType, new EntityCallback<FBReportErrorResponse>() {
            @Override
            public void onSuccess(FBReportErrorResponse responseVO) {
                handleResponse(responseVO);
            }

            public void handleResponse(FBReportErrorResponse responseVO) {
                if (responseVO != null) {
                    if (responseVO.getStatus() == 0) {
                        ToastUtil.show("提交成功");
                    } else {
                        ToastUtil.show(responseVO.getMessage());
                    }
                } else {
                    ToastUtil.show("提交失败");
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                // The failure text from the HTTP layer is shown as given.
                ToastUtil.show(content);
            }
        });
    }
}
