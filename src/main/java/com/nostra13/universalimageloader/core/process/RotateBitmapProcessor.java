/*
 * Rotates a decoded bitmap to match the orientation stored in its source file's EXIF data. The
 * one-argument process returns the bitmap unchanged, so rotation happens only through the overload
 * taking a path.
 */
package com.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

/**
 * 处理SD卡中拍照相片 的旋转
 */
public class RotateBitmapProcessor implements BitmapProcessor{

		
		@Override
		public Bitmap process(Bitmap bitmap) {
			
			return bitmap;
		}

		public Bitmap process(Bitmap bitmap,String path) {
			if(!TextUtils.isEmpty(path)){
				int degree=getDegree(path);	
				return rotateBitmap(bitmap,degree);			
			}
			return bitmap;
		}
		public Bitmap rotateBitmap(Bitmap source,int degree) {
			if(degree!=0){
				Matrix m = new Matrix();
				m.postRotate(degree);
				try {
					// Filtering is on for smoother output; if memory runs out, the catch below
					// leaves the original, unrotated bitmap to be returned.
					Bitmap rotated = Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(),m,true);
					// After a successful copy the source is recycled, so a caller must not reuse
					// the bitmap it passed in.
					source.recycle();
					return rotated;
				} catch (OutOfMemoryError e) {
					// 内存不足时返回原图
				}					
			}
			
			return source;
		}
		
	/**
	 * An unreadable file or missing tag leaves orientation 0, giving 0 degrees; only the three
	 * rotate values give a non-zero angle.
	 */
	public int getDegree(String targetImageFileName) {
			ExifInterface exif = null;
					int orientation = 0;
				try {
					exif = new ExifInterface(targetImageFileName);
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int degree = 0;
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
    				break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
				return degree;
				
			}
}
