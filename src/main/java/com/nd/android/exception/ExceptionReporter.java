/*
 * Public entry point for business exception reports. reportException builds a BusinessException
 * from loose fields and passes it to reportBusinessException. That method checks the static
 * enabled switch, lets ReportFiles accept or reject the exception, and saves it with the
 * application context. Two synchronized configure methods let only callers whose class name
 * matches an allowed prefix change the upload URL or the ReportFiles upload switch.
 */
package com.nd.android.exception;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

public class ExceptionReporter {

	private static ReportConfig reporter;
	/**
	 * Starts false, so every report is dropped until setEnabled(true) is called; it is separate
	 * from the switch set through configureWithFlag.
	 */
	private static boolean enabled = false;

	/**
	 * 上报业务的自定义异常
	 */
	public static boolean reportBusinessException(BusinessException busiException){
		if (!enabled) {
			Logger.w("ExceptionReporter", "异常上报设置为不可用");
			return false;
		}
		if(busiException==null){
			Logger.w("ExceptionReporter", "参数 exception 不能为空");
			return false;
		}

		// ReportFiles.reportException can reject the exception, and then nothing is saved.
		if (!ReportFiles.reportException(busiException)){
			return false;
		}
		ReportFiles.saveException(ContextHolder.getContext(), busiException);
		return true;
	}

    /**
     * 上报业务的自定义异常
     */
    public static void reportException(String errorCode, String errorTag, String errorLog, Throwable stackTrace,
                                       ExcLevel level, String traceId, Map<String, Object> extras) {
        // Silently drops the report when errorCode or errorLog is empty or stackTrace is null.
        // errorTag is not checked, and a null tag becomes the string "null" through
        // String.valueOf.
        if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorLog) || stackTrace == null) {
            return;
        }
        BusinessException exception = new BusinessException(errorCode, String.valueOf(errorTag), errorLog);
        exception.setLevel(level);
        exception.setErrorStack(stackTrace);
        exception.setExtras(extras);
        if(!TextUtils.isEmpty(traceId)) {
            exception.setTraceId(traceId);
        }

        // The accept or reject result is discarded, so callers cannot tell whether the report was
        // saved.
        reportBusinessException(exception);
    }

    public static void setEnabled(boolean isEnabled){
        enabled = isEnabled;
    }

	/**
	 * 外部上报配置
	 * 用于外部配置上传host  根据传入对象的类名是否为 业务appfactory 来判定是否能够手动配置 host
	 * @param caller 用于获取类名的对象
	 * @param host 需要配置上传的host
	 * @return boolean 是否配置成功
     */
	public synchronized static boolean configureWithString(Object caller,String host){
		if(caller==null){
			return false;
		}
		if(!isUploadAllowed(caller.getClass().getName())){
			return false;
		}
		ReportFiles.setUploadUrl(host);
		return true;
	}

	/**
	 * 外部上报配置
	 * 根据传入对象的类名是否为 业务appfactory 来判定是否能够设置上传开关
	 * @param caller 用于获取类名的对象
	 * @param isEnable 上传开关
	 * @return boolean 是否配置成功
	 */
	public synchronized static boolean configureWithFlag(Object caller,boolean isEnable){
		if(caller==null){
			return false;
		}
		if(!isUploadAllowed(caller.getClass().getName())){
			return false;
		}
		ReportFiles.setEnabled(isEnable);
		return true;
	}

	private static boolean isUploadAllowed(String className){
		//判断是否为 业务appfactory
		if(className!=null && className.startsWith("com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfInitializeImp")){
			return true;
		}

		if(className!=null && className.startsWith("com.scandiaca.maf.sdp.ApfExceptionInit")){
			return true;
		}
		//否则表示不能允许设置
		Logger.d("ExceptionReporter", className+" 不允许设置host 和 非wifi 的上传权限！");
		return false;
	}

}
