/*
 * Holds the server's reply to the monitoring-state query: a success flag, an error code, a message
 * and a MonitorTypes list of enabled type names. getData and MonitorTypes.getTypes hand back empty
 * objects instead of null, so callers can iterate without checks. After parsing, judge() replaces
 * the data with a fixed default set of five types whenever the error code is positive.
 */
package com.nd.pluto.apm.net.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mars.smartbaseutils.net.bean.MarsNetEntity;
import com.mars.smartbaseutils.utils.CollectionUtils;
import com.nd.apm.QCType;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控状态
 */
public class QueryStateResp extends MarsNetEntity{

    private MonitorTypes data;

    private boolean success;
    private int error_code;
    private String message;

    public MonitorTypes getData() {
        // The empty holder is not stored, so a later setData still takes effect.
        if(data == null){
            return new MonitorTypes();
        }
        return data;
    }

    public void setData(MonitorTypes data){
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 错误码不为404即视为已注册
     */
    public boolean isRegistered(){
        // A code of 0 also counts as registered; only exactly 404 means not registered.
        return error_code != 404;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class MonitorTypes{

        private List<String> types = new ArrayList<>();

        //默认配置
        public void addDefaultTypes(){
            // This replaces any existing list rather than appending to it, so calling it twice
            // still leaves exactly five entries.
            types = new ArrayList<>();
            types.add(QCType.BLOCK.getValue());
            types.add(QCType.CRASH.getValue());
            types.add(QCType.LOADCOST.getValue());
            types.add(QCType.NETWORK.getValue());
            types.add(QCType.MEMORYLEAK.getValue());
        }

        public List<String> getTypes() {
            if(CollectionUtils.isEmpty(types)){
                return new ArrayList<>(0);
            }
            return types;
        }

        @Override
        public String toString() {
            // Each type is followed by a comma, so types a and b print as "a,b," and an empty list
            // prints as an empty string.
            StringBuffer stringBuffer = new StringBuffer();
            for (String type : types){
                stringBuffer.append(type).append(",");
            }
            return stringBuffer.toString();
        }
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("code = ")
                .append(error_code)
                .append(" ; data = ")
                .append(data != null ? data.toString() : "error").toString();
    }

    @JsonIgnore
    public void judge(){
        // Any positive code, such as 404 or 500, overrides the server data with the defaults; 0
        // and negative codes keep it.
        if(error_code > 0){
            MonitorTypes monitorTypes = new MonitorTypes();
            monitorTypes.addDefaultTypes();
            setData(monitorTypes);
        }
    }

}
