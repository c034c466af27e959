/*
 * Declares this package's WXPayEntryActivity, inheriting all behavior from BaseWXPayEntryActivity
 * unchanged.
 */
package com.nd.up91.p459.wxapi;

import com.nd.up91.BaseWXPayEntryActivity;

public class WXPayEntryActivity  extends BaseWXPayEntryActivity {
}
