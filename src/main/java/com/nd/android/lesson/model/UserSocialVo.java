package com.nd.android.lesson.model;

import java.io.Serializable;


public class UserSocialVo implements Serializable {
    private String qq;
    private String wechat;

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
