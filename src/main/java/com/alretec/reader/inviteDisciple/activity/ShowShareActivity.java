/*
 * Renders a shareable image of the user's income or welfare, chosen by the EXTRA_TYPE extra, and
 * lets the user share it. createContentView reads the type and the cached cash amount. loadData
 * then requests the matching server data. The invite code it returns, plus the cash for the income
 * type, goes to an image builder that saves a file. showShareImage displays that file and reveals
 * the matching layout, and a share button later looks the file up again by a fixed name and hands
 * its path to ShareManager.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.inviteDisciple.response.ShowIncomeResponse;
import com.alretec.reader.inviteDisciple.response.ShowWelfareResponse;
import com.alretec.reader.inviteDisciple.share.IncomeShareImage;
import com.alretec.reader.inviteDisciple.share.ShareImageBuilder;
import com.alretec.reader.inviteDisciple.share.WelfareShareImage;
import com.alretec.reader.share.ShareManager;
import com.alretec.reader.share.entity.ShareEntity;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.StatusView;
import com.km.easyhttp.callback.HttpCallback;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class ShowShareActivity extends BaseActivity2 {


    /**
     * 收入的晒图
     */
    public static final int TYPE_INCOME = 0;
    /**
     * 福利的晒图
     */
    public static final int TYPE_WELFARE = 1;
    /**
     * Set once in createContentView, and every later branch compares it against TYPE_INCOME and 1,
     * which is TYPE_WELFARE.
     */
    private int type;
    public static final String EXTRA_TYPE = "TYPE_KEY";
    private String cashAmount;
    private String inviteCode;

    @BindView(R.id.layout_id_show_income)
    RelativeLayout mRlShowIncome;
    @BindView(R.id.iv_show_income_share)
    ImageView mIvShowIncome;
    @BindView(R.id.layout_id_show_welfare)
    RelativeLayout mRlShowWelfare;
    @BindView(R.id.iv_show_welfare_share)
    ImageView mIvShowWelfare;
    private View contentView;


    @Override
    protected View createContentView() {
        Intent intent = getIntent();
        // A missing extra falls back to the income screen.
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_INCOME);
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_show_share, null);
        // Fills the four view fields and the two button handlers from the inflated contentView.
        ButterKnife.bind(this, contentView);
        loadCashFromPrefs();
        return contentView;
    }

    @Override
    protected void loadData() {
        // Any type other than 0 or 1 requests nothing, so the load status is never set from here.
        if (type == TYPE_INCOME) {
            requestIncomeData();
        } else if (1 == type) {
            requestWelfareData();
        }
    }

    private void requestIncomeData() {
        ApiClient.requestShowIncome(new HttpCallback() {
            public void onSuccess(Object response) {
                handleIncomeResponse((ShowIncomeResponse) response);
            }

            public void handleIncomeResponse(ShowIncomeResponse response) {
                // A missing body or data is an error with no toast, while a non-zero status also
                // shows the server message.
                if (response == null || response.getData() == null) {
                    setLoadStatus(StatusView.Status.ERROR);
                    return;
                }
                int status = response.getStatus();
                if (status == 0) {
                    // The invite code must be stored before showShareImage, which reads it through
                    // buildShareFile.
                    inviteCode = response.getData().getInviteCode();
                    showShareImage(type);
                    setLoadStatus(StatusView.Status.SUCCEED);
                } else {
                    ToastUtil.show(response.getMessage());
                    setLoadStatus(StatusView.Status.ERROR);
                }
            }

            public void onFailure(Throwable t, String errormsg) {
                // A network failure only switches the status view to error and shows no message.
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    private void requestWelfareData() {
        ApiClient.requestShowWelfare(new HttpCallback() {
            public void onSuccess(Object response) {
                handleWelfareResponse((ShowWelfareResponse) response);
            }

            public void handleWelfareResponse(ShowWelfareResponse response) {
                if (response == null || response.getData() == null) {
                    setLoadStatus(StatusView.Status.ERROR);
                    return;
                }
                int status = response.getStatus();
                if (status == 0) {
                    inviteCode = response.getData().getInviteCode();
                    showShareImage(type);
                    setLoadStatus(StatusView.Status.SUCCEED);
                } else {
                    ToastUtil.show(response.getMessage());
                    setLoadStatus(StatusView.Status.ERROR);
                }
            }

            public void onFailure(Throwable t, String errormsg) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }


    @Override
    protected String getTitleText() {
        // Unknown types keep the generic title.
        String title = "晒图";
        if (type == TYPE_INCOME) {
            title = "晒收入";
        } else if (1 == type) {
            title = "晒福利";
        }
        return title;
    }

    private void loadCashFromPrefs() {
        // Defaults to 0.00 when no cash has been stored under user_cash.
        cashAmount = MainApplication.getSharePrefer().getString("user_cash", "0.00");
    }

    private void showShareImage(int type) {
        // The image is rendered and saved on each successful load, and a null or missing file
        // leaves the visibility of both layouts untouched.
        File shareFile = buildShareFile(type);
        if (shareFile != null && shareFile.exists()) {
            if (type == TYPE_INCOME) {
                mIvShowIncome.setImageURI(Uri.fromFile(shareFile));
                // Hides the other layout so only the preview for the current type is shown.
                mRlShowWelfare.setVisibility(View.GONE);
                mRlShowIncome.setVisibility(View.VISIBLE);
            } else if (1 == type) {
                mIvShowWelfare.setImageURI(Uri.fromFile(shareFile));
                mRlShowIncome.setVisibility(View.GONE);
                mRlShowWelfare.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.btn_show_income_share})
    public void onClickIncomeShare(View v) {
        // Passes the button's own type, not the screen's type field.
        shareImage(0);
    }

    @OnClick({R.id.btn_show_welfare_share})
    public void onClickWelfareShare(View v) {
        shareImage(1);
    }

    private void shareImage(int type) {
        // Looks the file up by a fixed name instead of rebuilding it, so it depends on the file
        // saved during loading; if no file exists, the failure toast is shown.
        File shareFile = getShareFile(type);
        if (shareFile.exists()) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setType("fileimg");
            shareEntity.setImage(shareFile.getAbsolutePath());
            shareEntity.setShowid("2,3");
            // The listener only reports the outcome with a toast, and onStart does nothing.
            ShareManager.getInstance().shareWithListener(this, shareEntity, new UMShareListener() {
                public void onStart(SHARE_MEDIA platform) {
                }

                public void onResult(SHARE_MEDIA platform) {
                    ToastUtil.show("分享成功");
                }

                public void onError(SHARE_MEDIA platform, Throwable t) {
                    ToastUtil.show("分享失败");
                }

                public void onCancel(SHARE_MEDIA platform) {
                    ToastUtil.show("分享取消");
                }
            });
            return;
        }
        ToastUtil.show("分享失败");
    }

    /**
     * Income images get both the cash amount and the invite code, and welfare images get only the
     * code; any other type returns null.
     */
    private File buildShareFile(int type) {
        File shareFile = null;
        Bundle bundle = new Bundle();
        if (type == TYPE_INCOME) {
            bundle.putString("MONEY_KEY", cashAmount);
            bundle.putString("CODE_KEY", inviteCode);
            shareFile = buildIncomeFile(bundle);
        } else if (1 == type) {
            bundle.putString("CODE_KEY", inviteCode);
            shareFile = buildWelfareFile(bundle);
        }
        return shareFile;
    }


    private File buildIncomeFile(Bundle args) {
        return new IncomeShareImage(this, args).save();
    }

    private File buildWelfareFile(Bundle args) {
        return new WelfareShareImage(this, args).save();
    }

    /**
     * 获取待分享的文件
     */
    private File getShareFile(int type) {
        String path = "";
        if (type == TYPE_INCOME) {
            // These names must match the files the share images are saved to, or shareImage
            // reports failure.
            path = ShareImageBuilder.imageDir + "income_share.jpeg";
        } else if (1 == type) {
            path = ShareImageBuilder.imageDir + "welfare_share.jpeg";
        }
        File shareFile = new File(path);
        return shareFile;
    }
}
