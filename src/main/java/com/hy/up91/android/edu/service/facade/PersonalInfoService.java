/*
 * Wraps three profile calls on the default API: reading personal info for the current account and
 * special, sending edits, and uploading an avatar read from a local path. Each call turns an error
 * response into a BizException before reading the result.
 */
package com.hy.up91.android.edu.service.facade;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.util.code.BitmapCodec;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;

public class PersonalInfoService {

	public static PersonalInfo getPersonalInfo() throws BizException{
		int userId = AssistModule.INSTANCE.getUserState().getAccountId();
		int specialId = AssistSession.getInstance().getSpecialId();
		BaseEntry<PersonalInfo> baseEntry = AppClient.INSTANCE.getApi().getPersonalInfo(userId, specialId);
		baseEntry.throwExceptionIfError();
		return baseEntry.getData();
	}

	/**
	 * 更新个人信息
	 * @throws BizException 
	 */
	public static boolean updatePersonalInfo(String nickName,String realName,String qq
			,String email,String mobile,String city,String area,int sex,String target_type
			) throws BizException{
		// 上传数据到服务器
		EditPersonalInfo editPersonalInfo = new EditPersonalInfo();
		editPersonalInfo.setNickName(nickName);
		editPersonalInfo.setRealName(realName);
		editPersonalInfo.setQq(qq);
		editPersonalInfo.setEmail(email);
		editPersonalInfo.setMobile(mobile);
		editPersonalInfo.setCity(city);
		editPersonalInfo.setProvince(area);//此时选择的值在province传递过去
		editPersonalInfo.setSex(sex);
		editPersonalInfo.setExamType(target_type);//此时选择的值在examType传递过去
		// The special ID comes from the session, not the caller, so edits apply to whichever
		// special is current.
		editPersonalInfo.setSpecialId(AssistSession.getInstance().getSpecialId());
		BaseEntry<? extends Object> result = AppClient.INSTANCE.getApi().updatePersonalInfo(editPersonalInfo);
		result.throwExceptionIfError();
		
		// Reached only if throwExceptionIfError did not throw; the result then reflects whether
		// the code equals 0.
		return result.getCode() == 0;
	}
	
	public static String uploadAvatar(String path) throws BizException {
		Bitmap bitmap = loadBitmap(Uri.parse(path));
		if (bitmap == null) {
			throw new BizException("图片加载失败");
		}
		// The bitmap is re-encoded to bytes with BitmapCodec and sent together with the original
		// path.
		byte[] buf = BitmapCodec.toBytes(bitmap, 60);
		BaseEntry<?> entry = AppClient.INSTANCE.getApi().uploadAvatar(path, "edu-portal.example", buf);
		entry.throwExceptionIfError();
		// String.valueOf turns a null payload into the text "null", so a missing payload and one
		// whose text is "null" both return null.
		if(!"null".equals(String.valueOf(entry.getData()))){
			return String.valueOf(entry.getData().toString());
		}else{
			return null;
		}
	}
	
	/**
	 * 加载图片
	 * @param uri
	 * @return
	 */
	private static Bitmap loadBitmap(Uri uri) {
		// 按照指定Uri获取图片
		Bitmap bitmap = null;
		try {
			ContentResolver cr = AppContextHolder.getContext().getContentResolver();
			// Only the path part of the parsed Uri is used, turned back into a file Uri. Any
			// failure is swallowed and returns null, which uploadAvatar reports as a load failure.
			bitmap = MediaStore.Images.Media.getBitmap(cr, Uri.fromFile(new File(uri.getPath())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
