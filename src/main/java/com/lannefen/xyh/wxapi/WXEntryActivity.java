/*
 * Inherits every behavior from AbsWXCallbackActivity and declares no members of its own.
 */
package com.lannefen.xyh.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
