/*
 * Holds the public fields of one goods message and builds the address for fetching goods details
 * from the configured management server.
 */
package cn.xiaoneng.user;

import cn.xiaoneng.core.SdkConfig;
import cn.xiaoneng.utils.Logger2;
import cn.xiaoneng.utils.PrefsStore;
import cn.xiaoneng.utils.UrlUtils2;

/**
 * 商品消息
 */
public class GoodsInfoRequest {

	public String message;
	public int mode = 0;

	public int sequence = 0;

	public boolean enabled = false;
	public boolean active = false;

	public boolean ready = false;

	public int count;
	public int index;

	public String text;
	public String title;
	public String url;

	public int kind;

	public String content;
	public String value;
	public String detail;
	public String note;
	public String label;

	public int flags;
	public int code;
	public String extra;
	public String tag;

	/**
	 * 拼接商品信息请求地址，sellefname 为空时返回 null
	 */
	public static String buildGoodsUrl(String sellefname, String itemid, String itemparam) {
		try {
			// A blank seller name ends here with null; a null or blank itemparam becomes "" so it
			// never shows as "null", while a null itemid is appended as the text "null".
			if (sellefname == null || sellefname.trim().length() == 0) return null;
			itemparam = itemparam == null || itemparam.trim().length() == 0 ? "" : itemparam;

			PrefsStore prefs = new PrefsStore(SdkConfig.getInstance().context, SdkConfig.getInstance().getSettings().get("xn_spname"));

			// The base address comes from saved preferences; if none is stored, the result starts
			// at "/goodsinfo/api.php" with no host.
			String url = prefs.getString("manageserver", "");
			// Only the seller name is encoded; itemid and itemparam are appended as given.
			// Example: base S, site 1, item 9, no itemparam gives
			// "S/goodsinfo/api.php?siteid=1&itemid=9&itemparam=&sellerid=...".
			url += "/goodsinfo/api.php?siteid=" + SdkConfig.getInstance().siteId + "&itemid=" + itemid + "&itemparam=" + itemparam + "&sellerid=" + UrlUtils2.encode(sellefname) + "&user_id=" + SdkConfig.getInstance().userId + "&type=json";
			Logger2.debug("商品消息" + "    " + "url&params = " + url);
			return url;
		} catch (Exception e) {
		    e.printStackTrace();
		    // Any failure while building, such as missing settings, returns null as well.
		    return null;
		}
	}
}
