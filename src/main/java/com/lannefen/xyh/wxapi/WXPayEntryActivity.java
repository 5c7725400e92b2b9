/*
 * Declares no members; all payment-callback handling is inherited from AbsWXPayCallbackActivity.
 */
package com.lannefen.xyh.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
