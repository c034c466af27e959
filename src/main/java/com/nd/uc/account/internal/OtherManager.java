/*
 * Implements IOtherManager. Server time, area and agreement queries go to an injected
 * OtherApiRepository, and password strength is checked locally with no server call. The
 * constructor builds a DaggerOtherCmp from the shared ApiRepositoryCmp that NdUcDagger.instance
 * holds and injects mOtherApiRepository, so the field is set before any other method can run.
 * getBaseUrl reads the configuration that NdUc holds instead of a stored copy.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.Agreement;
import com.nd.uc.account.bean.Area;
import com.nd.uc.account.bean.PswCheckResult;
import com.nd.uc.account.interfaces.IConverter;
import com.nd.uc.account.interfaces.IOtherManager;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.di.cmp.DaggerOtherCmp;
import com.nd.uc.account.internal.helper.PasswordRules;
import com.nd.uc.account.internal.net.OtherApiRepository;
import com.nd.uc.account.internal.util.ParamUtil;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/** The account server's clock, password rules, areas and agreements. */
public class OtherManager implements IOtherManager {
    /**
     * The bounds are inclusive in checkPsw: lengths 6 and 20 pass the length test, while lengths 5
     * and 21 fail it.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    @Inject
    OtherApiRepository mOtherApiRepository;

    public OtherManager() {
        // Each new OtherManager injects itself here from the NdUcDagger graph rather than relying
        // on a caller to do it, so the repository is ready when the constructor returns.
        DaggerOtherCmp.builder().apiRepositoryCmp(NdUcDagger.instance.getApiRepositoryCmp()).build().inject(this);
    }

    @Override
    public long getServerTime() throws NdUcSdkException {
        return mOtherApiRepository.getServerTime().getServerTime();
    }

    /** A PswCheckResult code: length 6 to 20, no repeated or successive run, two kinds of characters at least. */
    @Override
    public int checkPsw(String password, Map<String, Object> others) {
        // Null is caught here, before the PasswordRules helpers ever see it. Length is tested
        // first, so a 3-character password reports LENGTH_INVALID even if it is also a repeat.
        if (password == null || password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            return PswCheckResult.LENGTH_INVALID.getCode();
        }
        // The checks run in a fixed order and the first failure decides the code. Reordering them
        // changes which code a password that breaks several rules gets.
        if (PasswordRules.isRepeat(password)) {
            return PswCheckResult.REPEAT.getCode();
        }
        if (PasswordRules.isSuccessive(password)) {
            return PswCheckResult.SUCCESSIVE.getCode();
        }
        if (!PasswordRules.containCharTypes(password, 2)) {
            return PswCheckResult.TOO_FEW_CHAR_TYPES.getCode();
        }
        return PswCheckResult.PASS.getCode();
    }

    @Override
    public List<? extends Area> getAreaList(List<String> areaCode, Map<String, Object> others) throws NdUcSdkException {
        return mOtherApiRepository.getAreaList(areaCode, others);
    }

    /** No converter is set up in this app. */
    @Override
    public IConverter getConverter() {
        return null;
    }

    /** type: the agreement's kind (ag_type), 0 when none is given. */
    @Override
    public Agreement getAgreement(String agreementCode, Map<String, Object> others, int... type) throws NdUcSdkException {
        // "lang" is read from others through ParamUtil.getString with "zh_cn" passed as its
        // default. Only the first element of type is sent, so getAgreement(code, map) sends "0"
        // and getAgreement(code, map, 2, 5) sends "2".
        return mOtherApiRepository.getAgreement(agreementCode, ParamUtil.getString(others, "lang", "zh_cn"),
                String.valueOf(type.length > 0 ? type[0] : 0));
    }

    @Override
    public String getBaseUrl() {
        return NdUc.getConfigurationParams().getBaseUrl();
    }
}
