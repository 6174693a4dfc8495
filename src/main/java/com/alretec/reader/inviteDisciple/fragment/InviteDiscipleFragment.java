/*
 * Runs the invite page: it shows the cash balance stored in shared preferences, the invite code,
 * HTML rule texts and a grid of share ways that the caller supplies through showInviteData.
 * initViews must run first because it binds the views. The share-way grid, the link clicks and the
 * share methods depend on the URLs, share type and code that showInviteData stores. Tapping a
 * share way routes on the item's numeric type to a ShareAction share, an explicit intent, a
 * face-to-face activity or an SMS composer. Image shares first render the QR code or invite code
 * to a file, and ShareCallback reports each share outcome with a toast.
 */
package com.alretec.reader.inviteDisciple.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.inviteDisciple.activity.InviteFaceToFaceActivity;
import com.alretec.reader.inviteDisciple.activity.ShowShareActivity;
import com.alretec.reader.inviteDisciple.adapter.InviteWayAdapter;
import com.alretec.reader.inviteDisciple.response.InviteDiscipleEntryResponse;
import com.alretec.reader.inviteDisciple.share.InviteCodeShareImage;
import com.alretec.reader.inviteDisciple.share.QrCodeShareImage;
import com.alretec.reader.util.AppInstallChecker;
import com.alretec.reader.util.ClipboardUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.recyclerview.decoration.GridDividerItemDecoration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请徒弟页面
 */
public class InviteDiscipleFragment extends BaseInviteFragment
{

    @BindView (R.id.tv_cash_balance)
    TextView mTvCash;

    @BindView (R.id.invite_way_list)
    RecyclerView mListView;

    @BindView (R.id.tv_invite_code)
    TextView mTvInviteCode;

    @BindView (R.id.tv_invite_rule)
    TextView mTvInviteRule;

    @BindView (R.id.tv_quick_invite_item1)
    TextView mTvQuickInviteItem1;

    @BindView (R.id.tv_quick_invite_item2)
    TextView mTvQuickInviteItem2;

    /**
     * A new adapter replaces this one each time showInviteData gets a non-null bean.
     */
    private InviteWayAdapter shareWayAdapter;
    // 邀请码说明页面
    private String inviteIntroduceUrl;
    // 邀请详细规则页面
    private String inviteRuleUrl;
    // 分享样式 1-纯图，2-带文字
    private int shareType;
    // 邀请码
    private String inviteCode;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_invite_disciple;
    }

    @Override
    protected void initViews()
    {
        // Fills the @BindView fields and the @OnClick handlers from rootView; every other method
        // that uses a view depends on this call having run.
        ButterKnife.bind(this ,rootView);

        mListView.addItemDecoration(new GridDividerItemDecoration(getActivity() ,R.drawable.invite_way_grid_divider));
        mListView.setItemAnimator(null);
        // 文案为html格式
        mTvInviteRule.setText(Html.fromHtml(getResources().getString(R.string.invite_rule_txt)));
        // Html.fromHtml lets the string resources carry markup, which is rendered as styled text
        // instead of shown as raw tags.
        mTvQuickInviteItem1.setText(Html.fromHtml(getResources().getString(R.string.quick_invite_item1)));
        mTvQuickInviteItem2.setText(Html.fromHtml(getResources().getString(R.string.quick_invite_item2)));
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListeners()
    {

    }

    /**
     * 显示生成的数据
     *
     * @param inviteRuleUrl  邀请规则详细说明页面
     * @param bean          页面展示数据
     */
    public void showInviteData(String inviteRuleUrl ,InviteDiscipleEntryResponse.DataBean.InviteDataBean bean)
    {
        // The balance updates even when bean is null.
        showCashBalance();

        // On a null bean the URLs, share type and code keep their earlier values, which are null
        // or 0 before the first non-null bean. With shareType 0, the Weixin and QQ share branches
        // do nothing.
        if (bean != null) {
            this.inviteRuleUrl = inviteRuleUrl;
            this.inviteIntroduceUrl = bean.getInviteCodeDescUrl();
            this.shareType = bean.getShareType();
            setShareWays(bean.getShareList());
            showInviteCode(bean.getInviteCode());
        }
    }

    private void showCashBalance()
    {
        // "0.00" is shown only when the user_cash key is absent; the stored string is displayed as
        // is, with no formatting.
        String cash = MainApplication.getSharePrefer().getString("user_cash" ,"0.00");
        mTvCash.setText(cash);
    }

    private void setShareWays(List<InviteDiscipleEntryResponse.DataBean.InviteDataBean.ShareListBean> shareWays)
    {
        // The list is swapped wholesale by giving the RecyclerView a fresh adapter, not by
        // updating the old one.
        shareWayAdapter = new InviteWayAdapter(shareWays);
        shareWayAdapter.setItemClickListener(new ShareWayClickListener());
        mListView.setAdapter(shareWayAdapter);
    }

    private void showInviteCode(String inviteCode)
    {
        // The field feeds buildQrCodeFile, while the TextView text feeds the clipboard copy and
        // getInviteCodeUri; both hold the same value after this method.
        this.inviteCode = inviteCode;
        mTvInviteCode.setText(inviteCode);
    }

    @OnClick (R.id.tv_check_wallet)
    public void onClickCheckWallet(View v)
    {
        StatisticsUtil.onEvent(getActivity() ,"yaoqing_qianbao");
        StatisticsUtil.openWallet(getActivity() ,1);
    }

    @OnClick (R.id.ll_invite_code)
    public void onClickCopyInviteCode(View v)
    {
        StatisticsUtil.onEvent(getActivity() ,"yaoqing_fuzhi");
        // The shown text is copied, which is empty if no code was ever set, yet the toast still
        // appears.
        ClipboardUtil.copy(getActivity() ,mTvInviteCode.getText().toString());
        ToastUtil.show("畅读卡已复制");
    }

    @OnClick (R.id.tv_invite_code_introduce)
    public void onClickInviteCodeIntroduce(View v)
    {
        StatisticsUtil.onEvent(getActivity() ,"yaoqing_shenme");
        Logger.debug("WBG_TEST" ,"invite code introduce url : " + inviteIntroduceUrl);
        StatisticsUtil.openWebPage(getActivity() ,inviteIntroduceUrl);
    }

    @OnClick (R.id.tv_rule_detail)
    public void onClickInviteRule(View v)
    {
        StatisticsUtil.onEvent(getActivity() ,"yaoqing_guize");
        Logger.debug("WBG_TEST" ,"detail rule url : " + inviteRuleUrl);
        StatisticsUtil.openWebPage(getActivity() ,inviteRuleUrl);
    }

    @OnClick (R.id.tv_quick_invite_item1)
    public void onClickShowIncome(View v)
    {
        StatisticsUtil.onEvent(getActivity() ,"yaoqing_shaishouru");
        Intent intent = new Intent(getActivity() ,ShowShareActivity.class);
        // TYPE_KEY 0 here and 1 in onClickShowWelfare tell ShowShareActivity which of the two
        // quick-invite items opened it.
        intent.putExtra("TYPE_KEY" ,0);
        startActivity(intent);
    }

    @OnClick (R.id.tv_quick_invite_item2)
    public void onClickShowWelfare(View v)
    {
        StatisticsUtil.onEvent(getActivity() ,"yaoqing_shaifuli");
        Intent intent = new Intent(getActivity() ,ShowShareActivity.class);
        intent.putExtra("TYPE_KEY" ,1);
        startActivity(intent);
    }

    /********** 分享的操作 start **********/

    private class ShareWayClickListener implements InviteWayAdapter.ItemClickListener
    {

        @Override
        public void onItemClick(InviteDiscipleEntryResponse.DataBean.InviteDataBean.ShareListBean bean)
        {
            if (bean != null) {
                int type = bean.getType();
                String title = bean.getShare_title();
                String content = bean.getShare_content();
                String url = bean.getShare_url();
                String qrCodeUrl = bean.getQrcodeUrl();

                Logger.debug("WBG_TEST" ,"[invite] >>> type : " + type);
                Logger.debug("WBG_TEST" ,"[invite] >>> title : " + title);
                Logger.debug("WBG_TEST" ,"[invite] >>> content : " + content);
                Logger.debug("WBG_TEST" ,"[invite] >>> url : " + url);
                Logger.debug("WBG_TEST" ,"[invite] >>> qrCodeUrl : " + qrCodeUrl);

                // Mapping: 1 is a Weixin share, 2 a Moments intent, 3 face-to-face, 4 QQ, 5 QZONE
                // and 6 SMS. Any other type, for example 7, logs nothing and does nothing.
                switch (type) {
                    case 1:
                        StatisticsUtil.onEvent(getActivity() ,"yaoqing_weixin");
                        shareToWeixin(title ,content ,qrCodeUrl ,url);
                        break;

                    case 2:
                        StatisticsUtil.onEvent(getActivity() ,"yaoqing_pengyouquan");
                        shareToWeixinMoments(content ,qrCodeUrl);
                        break;

                    case 3:
                        // 面对面邀请
                        StatisticsUtil.onEvent(getActivity() ,"yaoqing_erweima");
                        openFaceToFace(qrCodeUrl);
                        break;

                    case 4:
                        StatisticsUtil.onEvent(getActivity() ,"yaoqing_QQ");
                        shareToQq(title ,content ,qrCodeUrl ,url);
                        break;

                    case 5:
                        StatisticsUtil.onEvent(getActivity() ,"yaoqing_QZone");
                        shareToQzone(title ,content ,qrCodeUrl ,url);
                        break;

                    case 6:
                        StatisticsUtil.onEvent(getActivity() ,"yaoqing_duanxin");
                        sendSms(content);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * A new instance is passed to every share. onStart stays silent, and each of the other three
     * outcomes shows one toast.
     */
    private class ShareCallback implements UMShareListener
    {

        @Override
        public void onStart(SHARE_MEDIA share_media)
        {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media)
        {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media ,Throwable throwable)
        {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media)
        {
            ToastUtil.show("分享取消");
        }
    }

    private void shareToWeixin(String title ,String content ,String qrCodeUrl ,String shareUrl)
    {
        // The install check runs before any image file is built, so a missing app costs only a
        // toast.
        if (!AppInstallChecker.isInstalled("com.tencent.mm")) {
            ToastUtil.show("您还未安装微信");
            return;
        }

        // shareType 1 sends the rendered QR image, and 2 sends a web link with title and
        // description. Any other value, including 0 before data arrives, returns silently.
        if (1 == shareType) {
            File file = buildQrCodeFile(qrCodeUrl);
            // If the QR image could not be saved, nothing is shared and no toast is shown.
            if (file != null && file.exists()) {
                UMImage qrCodeImage = new UMImage(getActivity() ,file);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(qrCodeImage)
                        .setCallback(new ShareCallback())
                        .share();
            }
        } else if (2 == shareType) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(title);
            web.setDescription(content);
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(new ShareCallback())
                    .share();
        }
    }

    private void shareToWeixinMoments(String content ,String qrCodeUrl)
    {
        if (!AppInstallChecker.isInstalled("com.tencent.mm")) {
            ToastUtil.show("您还未安装微信");
            return;
        }
        Intent intent = new Intent();
        // The explicit component sends the intent straight to that package's timeline share screen
        // instead of showing a chooser.
        ComponentName comp = new ComponentName("com.tencent.mm" ,"com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // Both images are optional. If only the invite-code image saves, the list holds one URI,
        // and if neither saves, an empty list is still sent.
        ArrayList<Uri> imageUris = new ArrayList<>();
        Uri qrCodeUri = getImageUri(qrCodeUrl);
        if (qrCodeUri != null) {
            imageUris.add(qrCodeUri);
        }
        Uri inviteCodeUri = getInviteCodeUri();
        if (inviteCodeUri != null) {
            imageUris.add(inviteCodeUri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM ,imageUris); //分享多张图片
        intent.putExtra("Kdescription" ,content); //分享描述
        startActivity(intent);
    }

    private void openFaceToFace(String qrCodeUrl)
    {
        Intent intent = new Intent(getActivity() ,InviteFaceToFaceActivity.class);
        // The QR code URL is passed on, and InviteFaceToFaceActivity reads it under URL_KEY.
        intent.putExtra("URL_KEY" ,qrCodeUrl);
        startActivity(intent);
    }

    private void shareToQq(String title ,String content ,String qrCodeUrl ,String shareUrl)
    {
        if (!AppInstallChecker.isInstalled("com.tencent.mobileqq")) {
            ToastUtil.show("您还未安装QQ");
            return;
        }

        if (1 == shareType) {
            File file = buildQrCodeFile(qrCodeUrl);
            if (file != null && file.exists()) {
                UMImage qrCodeImage = new UMImage(getActivity() ,file);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withMedia(qrCodeImage)
                        .setCallback(new ShareCallback())
                        .share();
            }
        } else if (2 == shareType) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(title);
            web.setDescription(content);
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(new ShareCallback())
                    .share();
        }
    }

    private void shareToQzone(String title ,String content ,String qrCodeUrl ,String shareUrl)
    {
        if (!AppInstallChecker.isInstalled("com.tencent.mobileqq")) {
            ToastUtil.show("您还未安装QQ");
            return;
        }

        // Unlike shareToWeixin and shareToQq, this ignores shareType and always sends the QR image
        // together with content as text.
        File file = buildQrCodeFile(qrCodeUrl);
        if (file != null && file.exists()) {
            UMImage qrCodeImage = new UMImage(getActivity() ,file);
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).withMedia(qrCodeImage).withText(content)
                    .setCallback(new ShareCallback())
                    .share();
        }
    }

    private void sendSms(String content)
    {
        // smsto: with no number opens a composer with no recipient, and sms_body prefills the
        // message.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO ,Uri.parse("smsto:"));
        smsIntent.putExtra("sms_body" ,content);
        // Devices without an SMS app throw ActivityNotFoundException, which becomes a toast here.
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到短信应用");
        }
    }

    private Uri getImageUri(String url)
    {
        File file = buildQrCodeFile(url);
        // A null return tells shareToWeixinMoments to leave the QR image out.
        return file != null && file.exists() ? Uri.fromFile(file) : null;
    }

    private File buildQrCodeFile(String url)
    {
        // QrCodeShareImage reads URL_KEY and CODE. The code comes from the inviteCode field, not
        // the TextView, and every call renders and saves the image anew.
        Bundle qrCodeParams = new Bundle();
        qrCodeParams.putString("URL_KEY" ,url);
        qrCodeParams.putString("CODE" ,inviteCode);
        return new QrCodeShareImage(getActivity() ,qrCodeParams).save();
    }

    public Uri getInviteCodeUri()
    {
        // This reads the TextView rather than the inviteCode field. It returns null when the image
        // file could not be saved, so the caller can skip it.
        String inviteCode = mTvInviteCode.getText().toString();
        Bundle inviteCodeParams = new Bundle();
        inviteCodeParams.putString("CODE_KEY" ,inviteCode);
        File inviteCodeFile = new InviteCodeShareImage(getActivity() ,inviteCodeParams).save();
        return inviteCodeFile == null || !inviteCodeFile.exists() ? null : Uri.fromFile(inviteCodeFile);
    }
    /********** 分享 操作 end **********/
}
