/*
 * Carries nine profile values. On execute it passes them to PersonalInfoService.updatePersonalInfo
 * and returns that call's Boolean.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.PersonalInfoService;
import com.nd.hy.android.hermes.frame.action.Action;

/** Saves the user's personal information on the server; true when it was saved. */
public class UpdateUserInfoRequest implements Action<Boolean> {

    private final String nickName, realName, qq, email, mobile, city, province, examType;
    private final int sex;

    /**
     * sex, the only int, sits between province and examType in both the constructor and the
     * service call. The eight strings are purely positional, so swapping two of them, such as city
     * and province, compiles and saves them to the wrong fields.
     */
    public UpdateUserInfoRequest(String nickName, String realName, String qq, String email, String mobile,
                                 String city, String province, int sex, String examType) {
        this.nickName = nickName;
        this.realName = realName;
        this.qq = qq;
        this.email = email;
        this.mobile = mobile;
        this.city = city;
        this.province = province;
        this.sex = sex;
        this.examType = examType;
    }

    @Override
    public Boolean execute() throws Exception {
        return PersonalInfoService.updatePersonalInfo(nickName, realName, qq, email, mobile, city, province, sex, examType);
    }
}
