/*
 * Shows the user's cash balance, a two-column grid of exchange options and a paged list of past
 * exchanges whose header holds the balance and the grid. Record pages come from
 * ApiClient.getExchangeRecords, and the first successful page also fills the options, the page
 * count and the total exchanged amount. Tapping an option sends a check request. A passing check
 * opens a confirmation dialog, and confirming sends the apply request, whose returned record is
 * put at the top of the list. The balance text is redrawn from shared preferences whenever the
 * stored cash value changes.
 */
package com.alretec.reader.wallet.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.MessageDialog;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.alretec.reader.views.recyclerview.decoration.GridSpacingItemDecoration;
import com.alretec.reader.wallet.adapter.CashExchangeOptionAdapter;
import com.alretec.reader.wallet.adapter.CashExchangeRecordAdapter;
import com.alretec.reader.wallet.entity.CashExchangeResponse;
import com.alretec.reader.wallet.entity.ExchangeApplyResponse;
import com.alretec.reader.wallet.entity.ExchangeCheckResponse;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;

import org.geometerplus.android.util.UIUtil;

public class CashExchangeActivity extends BaseActivity2 implements View.OnClickListener, LoadMoreRecycerView.OnLoadMoreListener {
    @BindView(R.id.exchange_option_list)
    RecyclerView mExchangeOptionGridList;
    @BindView(R.id.user_cash)
    TextView mUserCash;

    @BindView(R.id.get_cash_setting)
    TextView mGetCashSetting;
    @BindView(R.id.has_exchange_cash)
    TextView mHasExchangeCash;
    /**
     * Starts at Integer.MAX_VALUE so that no page is refused before the first response has
     * supplied the real count. currentPage is the last page loaded successfully, and is 0 before
     * any load.
     */
    private int pageCount = Integer.MAX_VALUE;
    private int currentPage = 0;
    private LoadMoreRecycerView recordList;
    private CashExchangeOptionAdapter optionAdapter;
    private CashExchangeRecordAdapter recordAdapter;
    private SharedPreferences preferences;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, so a listener
     * without another reference could be collected while still registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("user_cash".equals(key)) {
                refreshUserCash();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createContentView; after this, no preference change
        // reaches refreshUserCash.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_exchange_cash, null);
        recordList = (LoadMoreRecycerView) view.findViewById(R.id.exchange_record_list);
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_exchange_cash_head, null);
        // The annotated fields live in the header layout, not in the main content, so binding
        // searches headerView. They must be bound before the grid setup below and before
        // refreshUserCash writes to mUserCash.
        ButterKnife.bind(this, headerView);
        mExchangeOptionGridList.setLayoutManager(new GridLayoutManager(this, 2));
        mExchangeOptionGridList.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dpToPx(this,
                15.0F), true));
        optionAdapter = new CashExchangeOptionAdapter();
        optionAdapter.setOnItemClickListener(this);
        mExchangeOptionGridList.setAdapter(optionAdapter);

        recordList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, false, false, 1));
        recordList.setItemAnimator(null);
        recordList.setAutoLoadMoreEnable(true);
        recordList.setOnLoadMoreListener(this);
        recordAdapter = new CashExchangeRecordAdapter();
        recordList.setAdapter(recordAdapter);
        recordList.setHeaderEnable(true);
        recordList.addHeaderView(headerView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.recycle_view_empty, null);
        TextView desc = (TextView) emptyView.findViewById(R.id.desc);
        desc.setText("暂无兑换记录");
        recordList.setEmptyView(emptyView);
        // The listener is registered only after preferences is assigned. refreshUserCash runs once
        // here to show the stored value before any change arrives.
        preferences = MainApplication.getSharePrefer();
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        refreshUserCash();
        return view;
    }

    @Override
    protected void onRetry() {
        // Retry and load-more both ask for the page after the last successful one, so a failed
        // first load retries page 1 because currentPage is still 0.
        loadPage(currentPage + 1);
    }

    @Override
    protected String getTitleText() {
        return "兑换选择";
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    @OnClick(R.id.get_cash_setting)
    void jumpToGetCashSetting() {
        startActivity(new Intent(this, GetCashSettingActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Reached from the option adapter's item clicks. The tag of the clicked view must hold the
        // option id as an Integer, because it is unboxed into checkExchange's int parameter.
        Integer optionId = (Integer) v.getTag();
        checkExchange(optionId);
    }

    private void refreshUserCash() {
        // Falls back to "0.00" when no value is stored, and the unit suffix is appended to
        // whatever string is stored.
        String userCash = preferences.getString("user_cash", "0.00");
        mUserCash.setText(userCash + "元");
    }

    private void loadPage(final int page) {
        // Once the count is known, asking beyond it sends no request. For example, with pageCount
        // 3 and currentPage 3, onLoadMore calls loadPage(4), which only sets load-more state 1.
        if (page > pageCount) {
            recordList.setLoadMoreState(1);
        } else {
            ApiClient.getExchangeRecords(page, new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    onRecordsLoaded((CashExchangeResponse) object);
                }

                public void onRecordsLoaded(CashExchangeResponse response) {
                    // A response is usable only when it exists and either carries a non-zero
                    // status or has data. Status 0 with null data falls to the final else, the
                    // same as a null response.
                    if (response != null && (response.getStatus() != 0 || response.getData() != null)) {
                        if (response.getStatus() == 0) {
                            currentPage = page;
                            CashExchangeResponse.DataBean data = response.getData();
                            // Only page 1 fills the option grid, the page count and the total, and
                            // switches the screen status to succeeded; later pages only append
                            // records.
                            if (page == 1) {
                                optionAdapter.setExchangeOption(data.getExchangeOption());
                                pageCount = data.getPageCount();
                                if (pageCount == 1) {
                                    // With a single page there is nothing more to load, so auto
                                    // loading is turned off.
                                    recordList.setAutoLoadMoreEnable(false);
                                }
                                String totalTimesTip = "已累计完成兑换<font color="
                                        + getResources().getString(R.string.app_main_color_string) + ">"
                                        + data.getTotalConsumeAmount() + "</font>元";
                                mHasExchangeCash.setText(Html.fromHtml(totalTimesTip));
                                setLoadStatus(StatusView.Status.SUCCEED);
                            }
                            recordAdapter.addRecords((ArrayList) data.getList());
                            // For example, with pageCount 2, loading page 1 leaves currentPage at
                            // 1 and sets state 0 so more can be requested. Loading page 2 sets
                            // currentPage to 2 and state 1.
                            if (currentPage >= pageCount) {
                                recordList.setLoadMoreState(1);
                            } else {
                                recordList.setLoadMoreState(0);
                            }
                        } else {
                            // A non-zero status leaves currentPage unchanged, so the next retry or
                            // load-more asks for the same page again.
                            recordList.setLoadMoreState(2);
                            ToastUtil.show(response.getMessage());
                            if (page == 1) {
                                setLoadStatus(StatusView.Status.ERROR);
                            }
                        }
                    } else {
                        recordList.setLoadMoreState(1);
                        if (page == 1) {
                            setLoadStatus(StatusView.Status.ERROR);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    // A network failure on page 1 shows the error screen, whose retry goes through
                    // onRetry. A failure on a later page only changes the list's load-more state.
                    if (page == 1) {
                        setLoadStatus(StatusView.Status.ERROR);
                    } else {
                        recordList.setLoadMoreState(2);
                    }
                }
            });
        }
    }

    private void checkExchange(final int optionId) {
        ApiClient.checkExchange(optionId, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onCheckResponse((ExchangeCheckResponse) object);
            }

            @Override
            public void onStart() {
                // The loading overlay is added when the request starts and removed in onFinish.
                UIUtil.addLoadingView(CashExchangeActivity.this,"加载中...");
            }

            @Override
            public void onFinish() {
                UIUtil.removeLoadingView();
            }
            public void onCheckResponse(ExchangeCheckResponse response) {
                if (response == null) {
                    ToastUtil.show("数据异常");
                } else {
                    // Status 1 and any unlisted status both show the server message; only status 0
                    // goes on to the confirmation dialog.
                    int status = response.getStatus();
                    // 11010023: balance too low, 11010024: no payout account set
                    if (status == 1) {
                        ToastUtil.show(response.getMessage());
                    } else if (status == 0) {
                        // optionId is passed through so the dialog's confirm button applies the
                        // same option that was checked.
                        showConfirmDialog(response.getData(), optionId);
                    } else if (status == 11010023) {
                        ToastUtil.show("余额不足");
                    } else if (status == 11010024) {
                        showSetAccountDialog();
                    } else {
                        ToastUtil.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtil.show("加载失败");
            }
        });
    }

    private void applyCash(final int optionId) {
        ApiClient.applyExchange(optionId, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onApplyResponse((ExchangeApplyResponse) object);
            }

            @Override
            public void onStart() {
                UIUtil.addLoadingView(CashExchangeActivity.this,"加载中...");
            }

            @Override
            public void onFinish() {
                UIUtil.removeLoadingView();
            }
            public void onApplyResponse(ExchangeApplyResponse response) {
                if (response == null) {
                    ToastUtil.show("数据异常");
                } else {
                    // A non-zero status shows the server message and leaves the list unchanged. A
                    // null response or null data shows a generic error toast instead.
                    if (response.getStatus() != 0) {
                        ToastUtil.show(response.getMessage());
                    } else {
                        ExchangeApplyResponse.DataBean data = response.getData();
                        if (data == null) {
                            ToastUtil.show("数据异常");
                        } else {
                            if (response.getStatus() == 0) {
                                int type = data.getType();
                                String amount = data.getAmount();
                                int currency = data.getCurrency();
                                // Type 1 is a withdrawal request and updates only the cash figure.
                                // Type 0 is an exchange and updates both cash and currency. Any
                                // other type shows no toast and makes no update, but the record is
                                // still added below.
                                if (type == 1) {
                                    ToastUtil.show("提现申请提交成功");
                                    StatisticsUtil.updateCash(amount);
                                } else if (type == 0) {
                                    ToastUtil.show("兑换成功");
                                    StatisticsUtil.updateCash(amount);
                                    StatisticsUtil.updateCurrency(currency);
                                }
                                // The new record is put at the top without reloading any page, so
                                // currentPage and pageCount stay as they were.
                                recordAdapter.addRecordToTop(data.getRecord());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtil.show("加载失败");
            }
        });
    }

    /**
     * Builds the confirmation text from the check data. Type "0" describes spending cash for
     * reading coins, and type "1" describes a cash withdrawal to the named holder's account.
     */
    private void showConfirmDialog(ExchangeCheckResponse.DataBean data, final int optionId) {
        if (data == null) {
            ToastUtil.show("数据异常");
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder(CashExchangeActivity.this);
            String optionType = data.getType();
            MessageDialog.Builder messageBuilder = null;
            if ("0".equals(optionType)) {
                int cashAmount = data.getCashAmount();
                int exchangeCurrency = data.getExchangeCurrency();
                String tip = "是否确认花费<font color=" + getString(R.string.app_main_color_string) + ">" + cashAmount
                        + "元</font>兑换<font color=" + getString(R.string.app_main_color_string) + ">"
                        + exchangeCurrency + "</font>阅读币";
                messageBuilder = builder.setTitle("兑换确认").setMessage(tip);
            } else if ("1".equals(optionType)) {
                int cashAmount = data.getCashAmount();
                String realName = data.getRealName();
                int withdrawWay = data.getWithdrawWay();
                String withdrawWayStr = "";
                // withdrawWay 1 selects the first label, and every other value falls to the
                // second.
                if (withdrawWay == 1) {
                    withdrawWayStr = "微信钱包";
                } else {
                    withdrawWayStr = "支付宝";
                }
                String tip = "是否提现<font color=" + getString(R.string.app_main_color_string) + ">" + cashAmount
                        + "元</font>现金到";
                String desc = realName + "的【" + withdrawWayStr + "】";
                messageBuilder = builder.setTitle("提现申请").setMessage(tip).setSubMessage(desc);
            } else {
                ToastUtil.show("数据异常");
                // Because this branch returns, messageBuilder is non-null whenever the buttons
                // below are attached.
                return;
            }
            // The confirm button dismisses the dialog and then starts applyCash with the option id
            // captured from the check.
            MessageDialog.Builder dialogBuilder = messageBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    applyCash(optionId);
                }
            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The check response can arrive after the activity has started finishing, and in that
            // case no dialog is shown.
            if (!isFinishing()) {
                dialogBuilder.create().show();
            }
        }

    }

    /**
     * Shown for the missing-account status. Confirming opens GetCashSettingActivity, the same
     * screen as the header's settings link.
     */
    private void showSetAccountDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(CashExchangeActivity.this).setTitle("提现设置提示").setMessage("未设置默认打款账号,请前往设置")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        startActivity(new Intent(CashExchangeActivity.this, GetCashSettingActivity.class));
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }
}
