package com.alretec.reader.bookcomment.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.StatusView.Status;
import com.km.easyhttp.callback.HttpCallback;

/**
 * Rate a book (1-5 stars, sent as a score out of 10) and write a comment on it. Extras
 * detail_book_url_id (book id) and type ("0" novel, "2" published, "4" comic).
 */
public class BookCommentRatingActivity extends BaseActivity2 {

    private String mBookUrlId;
    private String mType;
    private RatingBar mRatingBar;
    private EditText mETContent;
    private Button mBTSubmit;

    @Override
    protected View createContentView() {
        Intent intent = getIntent();
        mBookUrlId = intent.getStringExtra("detail_book_url_id");
        mType = intent.getStringExtra("type");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_comment_rating, null);
        mRatingBar = (RatingBar) view.findViewById(R.id.rb_book_comment_rating);
        mETContent = (EditText) view.findViewById(R.id.et_book_comment_rating_content);
        mBTSubmit = (Button) view.findViewById(R.id.bt_book_comment_rating_submit);
        mBTSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    @Override
    protected void loadData() {
        setLoadStatus(Status.SUCCEED);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.book_comment_rating_title);
    }

    private void submit() {
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }
        String content = mETContent.getText().toString().trim();
        if (content.length() < 5 || content.length() > 500) {
            ToastUtil.show("评论内容长度为5-500字");
            return;
        }
        int score = Math.round(mRatingBar.getRating() * 2);
        mBTSubmit.setEnabled(false);
        ApiClient.commitBookComment(mType, mBookUrlId, score, content, new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                mBTSubmit.setEnabled(true);
                if (response != null && response.getStatus() == 1) {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.show(response.getMessage());
                    }
                    finish();
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.show(response.getMessage());
                } else {
                    ToastUtil.show("服务器开小差了");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mBTSubmit.setEnabled(true);
                ToastUtil.show("服务器开小差了");
            }
        });
    }
}
