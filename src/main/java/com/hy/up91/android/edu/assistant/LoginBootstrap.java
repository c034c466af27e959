/*
 * Runs the post-login setup: asks the account SDK for the organisation user, refreshes the cached
 * user id with no listener, and, when a login solution is known, records it. Applying a solution
 * stores its number in AuthProvider, reports it on an IO thread with the result ignored and errors
 * only printed, and then picks the pre-release or formal content service environment from
 * AppConfig.
 */
package com.hy.up91.android.edu.assistant;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.facade.LoginStatReporter;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.smartcan.content.CsManager;
import com.nd.uc.account.NdUc;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginBootstrap {

    public static void setupLogin(LoginSolutionType loginSolutionType) {
        NdUc.getIAuthenticationManager().getOrgUser();
        UserIdManager.refreshUserId(null); // 初始化用户id
        if (loginSolutionType != null) {
            // The enum's ordinal is the number stored and reported, so reordering
            // LoginSolutionType constants changes the values sent.
            applyLoginSolution(loginSolutionType.ordinal());
        }
    }

    public static void applyLoginSolution(int solutionType) {
        // 更新用户登录方式
        AuthProvider.INSTANCE.setLoginSolutionType(solutionType);
        LoginStatReporter.reportLoginStat(solutionType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ignoreResult(aVoid);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        printError(throwable);
                    }
                });
        // Runs right after subscribe returns, without waiting for the report to finish or checking
        // whether it failed.
        applyCsEnvironment();
    }

    private static void ignoreResult(Void aVoid) {

    }

    private static void printError(Throwable error) {
        error.printStackTrace();
    }

    private static void applyCsEnvironment() {
        if (AppConfig.isPreEnvironment) {
            CsManager.setAllCsSDKForPreFORMAL();
        } else {
            CsManager.setAllCsSDKForFORMAL();
        }
    }
}
