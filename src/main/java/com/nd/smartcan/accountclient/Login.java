package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * A single login step that exchanges account fields for a token.
 */
public interface Login {
    /**
     * 去登陆，获得token
     * @param fields 用户名和密码之类的信息，都是些account要的信息
     * @param loginOptions 登陆的设置信息
     * @return 登陆成功返回LoginResult对象
     * @throws ResourceException  如果发生错误，就得到这个错误对象
     */
    LoginResult login(final String fields,final LoginOptions loginOptions)
				throws ResourceException;
}
