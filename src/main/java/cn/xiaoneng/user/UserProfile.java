/*
 * Parses a chat user's profile from a JSON string, and merges a newer parsed profile into an
 * existing one for the same user. fromJson picks the display name from several keys in turn and
 * computes a queue position only for status 3. updateFrom copies into the old profile only values
 * that pass its checks and returns true only if any field changed.
 */
package cn.xiaoneng.user;

import org.json.JSONObject;

import cn.xiaoneng.core.SdkConfig;

public class UserProfile extends UserBase {

	/**
	 * fromJson never fills displayName or externalName; within these methods only updateFrom,
	 * copying from the new profile, changes them.
	 */
	public String displayName = null;
	public String externalName = null;
	
	public String note = null;
	
	/**
	 * -1 fails the non-negative check in updateFrom, so a profile without a queue number leaves
	 * the old one in place.
	 */
	public int queueNum = -1;
	
	public int userType = 0;

	public UserProfile() {
	}

	@Override
	public String toString() {
		String text = " uid:" + userId;
		text += " status:" + status;
		text += " uname:" + userName;
		text += " usericon:" + userIcon;
		text += " externalname:" + externalName;
		text += " usignature:" + signature;
		text += " isenter:" + hasConnTchat;
		text += " sex:" + sex;
		text += " age:" + age;
		return text;
	}

	/**
	 * 从 JSON 字符串解析用户信息
	 * 
	 * @param jsonStr
	 * @return 解析失败或字符串为空时返回 null
	 */
	public static UserProfile fromJson(String jsonStr) {
		try {
			if (jsonStr == null || jsonStr.trim().length() == 0) { return null; }

			JSONObject json = new JSONObject(jsonStr);
			UserProfile userProfile = new UserProfile();

			// profileType 0 marks this plain variant; LevelUserProfile.fromJson sets 1.
			userProfile.profileType = 0;

			if (json.has("userid")) {
				userProfile.userId = json.getString("userid");
				// If currentUserId is null this throws and the whole parse returns null.
				if (SdkConfig.getInstance().currentUserId.equals(userProfile.userId)) {
					userProfile.isSelf = true;// 设置当前用户信息
				}
			}

			// The name comes from the first of externalname, nickname and username that is
			// non-blank; {"externalname":" ","nickname":"Li"} gives "Li". externalname fills
			// userName here, not the externalName field.
			if (json.has("externalname")) {
				userProfile.userName = json.getString("externalname");
			}
			if (userProfile.userName == null || userProfile.userName.trim().length() == 0) {
				if (json.has("nickname")) {
					userProfile.userName = json.getString("nickname");
				}
			}
			if (userProfile.userName == null || userProfile.userName.trim().length() == 0) {
				if (json.has("username")) {
					userProfile.userName = json.getString("username");
				}
			}

			if (json.has("usericon")) {
				userProfile.userIcon = json.getString("usericon");
				// The directory plus the icon's last path segment: "a/b/c.png" gives dir +
				// "c.png".
				userProfile.iconPath = SdkConfig.getInstance().getSettings().get("xn_pic_dir") + userProfile.userIcon.substring(userProfile.userIcon.lastIndexOf("/") + 1);
			}

			if (json.has("signature")) {
				userProfile.signature = json.getString("signature");
			}

			if (json.has("sex")) {
				// getInt throws on a non-numeric value, so the parse returns null rather than a
				// half-filled profile.
				userProfile.sex = json.getInt("sex");
			}
			if (json.has("age")) {
				userProfile.age = json.getInt("age");
			}

			if (json.has("status")) {
				userProfile.status = json.getInt("status");
			}

			if (json.has("hasConnTchat")) {
				userProfile.hasConnTchat = json.getInt("hasConnTchat");
			}
			
			// status must be parsed above before this check. For status 3, num 4 gives queueNum 5,
			// and a missing num gives 1 because optInt falls back to 0; any other status keeps -1.
			if(userProfile.status == 3){
				userProfile.queueNum = json.optInt("num") + 1;
			}
			
			if(json.has("usertype")) {
				// userType is set here but updateFrom never merges it.
				userProfile.userType = json.getInt("usertype");
			}

			return userProfile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 同userid的属性合并
	 * 
	 * @param oldUserProfile
	 * @param newUserProfile
	 * @return 有变化的返回真，否则返回假
	 */
	public static boolean updateFrom(UserProfile oldUserProfile, UserProfile newUserProfile) {
		if (oldUserProfile == null || newUserProfile == null) { return false; }
		try {
			boolean isChanged = false;
			// A non-null new id that differs stops the merge with false; a null new id skips this
			// check.
			if (newUserProfile.userId != null && !newUserProfile.userId.equals(oldUserProfile.userId)) {
				return false;
			}
			// Blank strings in the new profile never overwrite old values, so a partial update
			// cannot erase a name or icon.
			if (newUserProfile.userName != null && newUserProfile.userName.trim().length() != 0 && !newUserProfile.userName.equals(oldUserProfile.userName)) {
				oldUserProfile.userName = newUserProfile.userName;
				isChanged = true;
			}

			if (newUserProfile.userIcon != null && newUserProfile.userIcon.trim().length() != 0 && !newUserProfile.userIcon.equals(oldUserProfile.userIcon)) {
				oldUserProfile.userIcon = newUserProfile.userIcon;
				oldUserProfile.iconPath = SdkConfig.getInstance().getSettings().get("xn_pic_dir") + oldUserProfile.userIcon.substring(oldUserProfile.userIcon.lastIndexOf("/") + 1);
				isChanged = true;
			}
			// displayName and externalName follow the same rule: copied only when non-blank and
			// different.
			if (newUserProfile.displayName != null && newUserProfile.displayName.trim().length() != 0 && !newUserProfile.displayName.equals(oldUserProfile.displayName)) {
				oldUserProfile.displayName = newUserProfile.displayName;
				isChanged = true;
			}
			if (newUserProfile.externalName != null && newUserProfile.externalName.trim().length() != 0 && !newUserProfile.externalName.equals(oldUserProfile.externalName)) {
				oldUserProfile.externalName = newUserProfile.externalName;
				isChanged = true;
			}

			if (newUserProfile.signature != null && newUserProfile.signature.trim().length() != 0 && !newUserProfile.signature.equals(oldUserProfile.signature)) {
				oldUserProfile.signature = newUserProfile.signature;
				isChanged = true;
			}

			// sex is copied only when 0 or 1, the ints below only when 0 or more, so a negative
			// value keeps the old one.
			if (oldUserProfile.sex != newUserProfile.sex && newUserProfile.sex >= 0 && newUserProfile.sex <= 1) {
				oldUserProfile.sex = newUserProfile.sex;
				isChanged = true;
			}
			if (oldUserProfile.age != newUserProfile.age && newUserProfile.age >= 0) {
				oldUserProfile.age = newUserProfile.age;
				isChanged = true;
			}

			if (oldUserProfile.hasConnTchat != newUserProfile.hasConnTchat && newUserProfile.hasConnTchat >= 0) {
				oldUserProfile.hasConnTchat = newUserProfile.hasConnTchat;
				isChanged = true;
			}

			if (oldUserProfile.status != newUserProfile.status && newUserProfile.status >= 0) {
				oldUserProfile.status = newUserProfile.status;
				isChanged = true;
			}
			// A new profile parsed with any status other than 3 has queueNum -1, which leaves the
			// old queue number unchanged.
			if (oldUserProfile.queueNum != newUserProfile.queueNum && newUserProfile.queueNum >= 0) {
				oldUserProfile.queueNum = newUserProfile.queueNum;
				isChanged = true;
			}

			// userType, note, isSelf and profileType are not merged; the old profile keeps its
			// own.
			return isChanged;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
