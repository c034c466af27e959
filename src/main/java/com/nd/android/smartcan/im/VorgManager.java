/*
 * Process-wide holder of the virtual organization name and its lazily resolved id, which points
 * the account client at virtual-organization endpoints. initWithName or initWithId binds the
 * environment's base URL, installs the DAO factory and user account proxy, and makes the client's
 * base URI follow the current id. It also registers a request hook that adds a vorg header. The id
 * is looked up by name on the first getVorgId call, so a name must be set before the DAOs or
 * VorgLogin ask for it.
 */
package com.nd.android.smartcan.im;

import android.text.TextUtils;

import com.nd.android.smartcan.account.uc.UserAccountProxy;
import com.nd.android.smartcan.vorg.dao.DaoFactory;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;

public final class VorgManager {

    /**
     * Read by the request hook on every send; a null or empty name adds no vorg header.
     */
    private String vorgName;
    /**
     * -1 means not yet resolved; getVorgId runs a query whenever the value is below 0.
     */
    private long vorgId = -1;

    public VorgManager() {
        beforeSendHandler = new BeforeSendHandler() {
            @Override
            public void handle(IRequestDelegate iRequestDelegate) throws ResourceException {
                if (!TextUtils.isEmpty(vorgName))
                {
                    iRequestDelegate.setRequestHead("vorg", vorgName);
                }
            }
        };
    }

    private static volatile VorgManager instance;

    public static VorgManager getInstance() {
        if (instance == null)
        {
            synchronized (VorgManager.class) {
                if (instance == null)
                    instance = new VorgManager();
            }
        }
        return instance;
    }

    public void initWithName(String vorgName) {
        Logger.i("VORGManager", "initVORGManager，vorgName=" + vorgName);
        // Only logs a warning; initialization goes on with the empty name.
        if (TextUtils.isEmpty(vorgName)) {
            Logger.w("VORGManager", "initVORGManager，虚拟组织名不可为空");
        }

        // A different name resets the id to -1 so the next getVorgId queries with the new name;
        // the same name keeps the cached id. E.g. id 42 cached for name a, then initWithName(b)
        // leaves -1 until the next lookup.
        synchronized (lock) {
            if (!TextUtils.equals(vorgName, this.vorgName))
            {
                this.vorgName = vorgName;
                vorgId = -1;
            }
        }

        initWithId(vorgId);
    }

    public void initWithId(long vorgId) {
        Logger.i("VORGManager", "initVORGManager，vOrganizationId=" + vorgId);
        // Passing -1 keeps resolution lazy.
        this.vorgId = vorgId;
        // 初始化环境
        setEnv(UCManager.getInstance().getEnv());
        // 设置DAO使其生效
        UCDaoFactory.getInstance().setNewDao(new DaoFactory());
        // 设置UC管理代理
        UCManager.getInstance().setUCManagerProxy(new UserAccountProxy());
        // 修改UC接口地址
        MAFUri.setUcUri(new MAFUri.UCUri() {
            @Override
            public String getHttpConfigValueUcBaseUrl() throws ResourceException {
                try
                {
                    // Evaluated each time the base URL is needed, so it follows the current id and
                    // may trigger the lazy lookup.
                    return  "${UCVORGBaseUrl}virtual_organizations/" + getVorgId() + "/";
                } catch (DaoException e)
                {
                    ResourceException exception = new ResourceException(e.getStatus());
                    exception.setExtraErrorInfo(e.getExtraErrorInfo());
                    throw exception;
                }
            }
        });

        // add request header
        SecurityDelegate.getInstance().addBeforeSendHandler(beforeSendHandler);

    }

    public void setBaseUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("UCVORGBaseUrl", baseUrl);
    }

    public void setEnv(UCEnv env)
    {
        Logger.i("VORGManager", "setEn=" + env);
        // The fixed v0.1/ segment is appended to the environment's host before binding
        // UCVORGBaseUrl, the placeholder used by the DAOs and VorgLogin.
        setBaseUrl(VorgUrlResolver.getVorgBaseUrl(env) + "v0.1/");
    }

    // 懒加载
    private Object lock = new Object();
    public long getVorgId() throws DaoException {

        if (vorgId < 0)
        {
            synchronized (lock) {
                // Checked again under the lock so concurrent callers query only once; a -1 result
                // is stored but is still below 0, so the next call queries again.
                if (vorgId < 0)
                    vorgId = queryVorgId(this.vorgName);
            }
        }
        return vorgId;
    }

    public long queryVorgId(String vorgName) throws DaoException
    {
        Logger.d("VORGManager", "获取虚拟组织ID，虚拟组织名称：" + vorgName);
        // Looks the organization up by name through the standard account client base URL, not the
        // virtual-organization one.
        ClientResource resource = new ClientResource("${UCBaseUrl}organizations/actions/query");
        resource.addField("org_name", vorgName);
        try {
            Organization organization = resource.post(Organization.class);
            long VOrganizationId = -1;
            if (organization != null)
            {
                VOrganizationId = organization.getOrgId();
            }
            // A null organization and an orgId of -1 both end here, returning -1 with an error
            // log.
            if (VOrganizationId == -1)
            {
                Logger.e("VORGManager", "没有找到虚拟组织，请确认配置是否正确。虚拟组织名称：" + vorgName);
            }
            return VOrganizationId;
        } catch (ResourceException e) {
            Logger.e("VORGManager", "获取虚拟组织ID出错，请确认配置是否正确：" + e.getMessage());
            throw new DaoException(e);
        }
    }

    @Deprecated
    public void setVorgId(long id)
    {

    }

    public long getCurrentUserId()
    {
        // 0 when there is no current user or it carries no user detail.
        return (UCManager.getInstance().getCurrentUser() == null || UCManager.getInstance().getCurrentUser().getUser() == null) ? 0 : UCManager.getInstance().getCurrentUser().getUser().getUid();
    }

    /**
     * 获取虚拟组织名
     */
    public String getVorgName()
    {
        return vorgName;
    }

    public void setLoginEnabled(boolean enabled)
    {
        // Passing false registers null under the same key.
        UCManager.getInstance().setLogin("VORGManager", enabled ? new VorgLogin() : null);
    }

    private BeforeSendHandler beforeSendHandler;

}
