/*
 * Parses a user profile that also carries a numeric level from a JSON string, and merges a newer
 * parsed profile into an existing one for the same user. fromJson sets only fields whose keys are
 * present and returns null if any step throws. updateFrom copies into the old profile only values
 * that pass its checks and reports whether anything changed.
 */
package cn.xiaoneng.user;

import org.json.JSONObject;

import cn.xiaoneng.core.SdkConfig;

public class LevelUserProfile extends UserBase {

	/**
	 * Stays 0 unless the JSON has a "level" key; updateFrom treats a negative level as no value.
	 */
	public int level = 0;

	public LevelUserProfile() {
	}

	@Override
	public String toString() {
		String text = " uid:" + userId;
		text += " status:" + status;
		text += " uname:" + userName;
		text += " usericon:" + userIcon;
		text += " usignature:" + signature;
		text += " isenter:" + hasConnTchat;
		text += " level:" + level;
		text += " sex:" + sex;
		text += " age:" + age;
		return text;
	}
	
	public static LevelUserProfile fromJson(String jsonStr) {
		try {
			if (jsonStr == null || jsonStr.trim().length() == 0) { return null; }

			JSONObject json = new JSONObject(jsonStr);
			LevelUserProfile userProfile = new LevelUserProfile();

			// profileType 1 marks the level variant; UserProfile.fromJson sets 0.
			userProfile.profileType = 1;

			if (json.has("userid")) {
				userProfile.userId = json.getString("userid");
				// isSelf is set only when userid equals SdkConfig's currentUserId; if
				// currentUserId is null this throws and the whole parse returns null.
				if (SdkConfig.getInstance().currentUserId.equals(userProfile.userId)) {
					userProfile.isSelf = true;// 设置当前用户信息
				}
			}

			if (json.has("username")) {
				userProfile.userName = json.getString("username");
			}

			if (json.has("usericon")) {
				userProfile.userIcon = json.getString("usericon");
				// iconPath is the picture directory plus the last path segment of the icon
				// address: "a/b/c.png" gives dir + "c.png", and an icon with no '/' is kept whole
				// because lastIndexOf returns -1.
				userProfile.iconPath = SdkConfig.getInstance().getSettings().get("xn_pic_dir") + userProfile.userIcon.substring(userProfile.userIcon.lastIndexOf("/") + 1);
			}
			
			if (json.has("signature")) {
				userProfile.signature = json.getString("signature");
			}

			if (json.has("sex")) {
				// getInt throws on a value that is not a number or numeric string, so the parse
				// returns null rather than a half-filled profile.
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
			if (json.has("level")) {
				userProfile.level = json.getInt("level");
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
	public static boolean updateFrom(LevelUserProfile oldUserProfile, LevelUserProfile newUserProfile) {
		if (oldUserProfile == null || newUserProfile == null) { return false; }
		try {
			boolean isChanged = false;
			// A non-null new id that differs stops the merge with false; a null new id skips this
			// check and the merge goes on.
			if (newUserProfile.userId != null && !newUserProfile.userId.equals(oldUserProfile.userId)) {
				return false;
			}
			// Blank strings in the new profile never overwrite old values, so a partial update
			// cannot erase a name, icon or signature.
			if (newUserProfile.userName != null && newUserProfile.userName.trim().length() != 0 && !newUserProfile.userName.equals(oldUserProfile.userName)) {
				oldUserProfile.userName = newUserProfile.userName;
				isChanged = true;
			}

			if (newUserProfile.userIcon != null && newUserProfile.userIcon.trim().length() != 0 && !newUserProfile.userIcon.equals(oldUserProfile.userIcon)) {
				oldUserProfile.userIcon = newUserProfile.userIcon;
				oldUserProfile.iconPath = SdkConfig.getInstance().getSettings().get("xn_pic_dir") + oldUserProfile.userIcon.substring(oldUserProfile.userIcon.lastIndexOf("/") + 1);
				isChanged = true;
			}

			if (newUserProfile.signature != null && newUserProfile.signature.trim().length() != 0 && !newUserProfile.signature.equals(oldUserProfile.signature)) {
				oldUserProfile.signature = newUserProfile.signature;
				isChanged = true;
			}

			// sex is copied only when 0 or 1, and the ints below only when 0 or more, so a
			// negative value keeps the old one: old level 2 and new level -1 leave 2, with no
			// change reported.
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
			if (oldUserProfile.level != newUserProfile.level && newUserProfile.level >= 0) {
				oldUserProfile.level = newUserProfile.level;
				isChanged = true;
			}

			// isSelf and profileType are never merged; the old profile keeps its own.
			return isChanged;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
