/*
 * Adapts the ExceptionSender interface to this package. The two shorter overloads funnel into the
 * extras variant, which maps an int errorCode to an ExcLevel and forwards to ExceptionReporter.
 * reportExceptionImmediate maps the code the same way and uploads directly through
 * ExceptionUploader.
 */
package com.nd.android.exception;

import android.content.Context;

import com.nd.pluto.apm.extend.strategy.ExceptionSender;

import java.util.HashMap;
import java.util.Map;

public class ExceptionSenderImp implements ExceptionSender {


	@Override
	public void reportException(String errorTag, int level, String filePath,
                                Throwable e, int errorCode, String errorLog) {
		// The int level is turned into its decimal string, so 3 becomes "3".
		reportException(errorTag, String.valueOf(level), filePath, e, errorCode, errorLog);
	}

	@Override
	public void reportException(String errorTag, String level,
                                String filePath, Throwable e, int errorCode, String errorLog) {
		Map<String, Object> extras = new HashMap<>();
		reportException(errorTag, level, filePath, e, errorCode, errorLog, extras);
	}

	@Override
	public void reportException(String errorTag, String level, String filePath, Throwable e, int errorCode, String errorLog, Map<String, Object> extras) {
        // 0 maps to WARN, 1 to ERROR and 2 to FATAL; any other code, such as -1 or 5, keeps the
        // WARN default.
        ExcLevel excLevel = ExcLevel.WARN;
        if (errorCode == 0) {
			excLevel = ExcLevel.WARN;
		} else if(errorCode == 1){
            excLevel =  ExcLevel.ERROR;
        } else  if(errorCode == 2){
            excLevel =  ExcLevel.FATAL;
        }
		// Arguments are passed by position, so ExceptionReporter drops the report when errorTag or
		// filePath is empty or e is null.
		ExceptionReporter.reportException(errorTag, level, filePath, e, excLevel, errorLog, extras);
	}

    @Override
    public void reportExceptionImmediate(Context context, int errorCode, String errorTag, String level, String filePath, String errorLog, String errorStack, Map<String, Object> extras) {
        ExcLevel excLevel = ExcLevel.WARN;
        if (errorCode == 0) {
            excLevel = ExcLevel.WARN;
        } else if(errorCode == 1){
            excLevel =  ExcLevel.ERROR;
        } else  if(errorCode == 2){
            excLevel =  ExcLevel.FATAL;
        }
        ExceptionUploader.uploadImmediate(context, excLevel.toString(), errorTag, level, filePath, errorLog, errorStack, extras);
    }


}
