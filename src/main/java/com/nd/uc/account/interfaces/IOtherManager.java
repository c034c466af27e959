package com.nd.uc.account.interfaces;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.Agreement;
import com.nd.uc.account.bean.Area;

import java.util.List;
import java.util.Map;

/**
 * 其他管理器
 */
public interface IOtherManager {

    /**
     * 获取服务器的时间
     *
     * @return 服务器的时间
     */
    long getServerTime() throws NdUcSdkException;

    /**
     * 校验密码是否符合规则
     *
     * @param password 要校验的密码
     * @return 校验结果码
     */
    int checkPsw(String password, Map<String, Object> others);

    /**
     * get an array of models of areas who share the area code at their upper levels
     *
     * @param areaCode
     */
    List<? extends Area> getAreaList(List<String> areaCode, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取converter
     *
     * @return converter
     */
    IConverter getConverter();


    /**
     * type is varargs, so callers may omit it. The method then receives an empty array, not null.
     */
    Agreement getAgreement(String agreementCode, Map<String, Object> others, int... type) throws NdUcSdkException;


    /**
     * get the baseurl for the service
     *
     * @return
     */
    String getBaseUrl();
}
