package com.hy.up91.android.edu.view.listener;

/** Copies the official WeChat account's name and opens WeChat, where the user can follow it. */
public interface WeixinCopyCallback {

    void copyAndOpenWeixin();
}
