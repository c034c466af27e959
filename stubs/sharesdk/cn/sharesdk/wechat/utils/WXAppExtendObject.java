// Stand-in for ShareSDK's WeChat app-data object (cn.sharesdk.wechat.utils), which no registry serves.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
