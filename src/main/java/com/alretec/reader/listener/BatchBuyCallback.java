/*
 * Reports the outcome of fetching a chapter: success with its data, an error code and message, an
 * offer to buy with the balance and price, or a request to recharge.
 */
package com.alretec.reader.listener;

/**
 * 章节购买/下载回调
 */
public interface BatchBuyCallback {

    /**
     * 下载成功
     */
    void onSuccess(String chapterId, Object data);

    void onError(int errorCode, String errorMsg);

    /**
     * 需要购买，余额足够：data 为章节价格信息
     */
    void onBalance(String chapterId, int balance, int chapterCurrency, Object data);

    /**
     * 需要充值
     */
    void onNeedPay(String chapterId, String chapterName, int currency);
}
