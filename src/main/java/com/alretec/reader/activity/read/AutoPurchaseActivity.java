package com.alretec.reader.activity.read;

import com.alretec.reader.activity.user.MySettingAutoBuyBook;

/**
 * 自动购买设置 (from the wallet and account screens): the list of books bought automatically.
 */
public class AutoPurchaseActivity extends MySettingAutoBuyBook {
}
