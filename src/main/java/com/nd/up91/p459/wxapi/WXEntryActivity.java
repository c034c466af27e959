/*
 * Declares this package's WXEntryActivity, inheriting all behavior from BaseWXEntryActivity
 * unchanged.
 */
package com.nd.up91.p459.wxapi;

import com.nd.up91.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity{
}
