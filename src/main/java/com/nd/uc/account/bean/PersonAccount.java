/*
 * A read-only view of a person account: its id, user name, contact details, nick and real names in
 * several forms, avatar, identity papers, birthday, gender and an open map of extra information,
 * each through one getter.
 */
package com.nd.uc.account.bean;

import java.util.Date;
import java.util.Map;

/** A person account (the person behind one or more organization users). */
public interface PersonAccount {
    long getAccountId();

    String getUserName();

    String getMobile();

    String getEmail();

    int getEmailStatus();

    String getNickName();

    String getNicknamePy();

    String getNickNamePinyin();

    String getRealName();

    String getRealNamePy();

    String getRealNamePinyin();

    int getAvatarSource();

    String getAvatarData();

    String getTelephone();

    String getPassport();

    String getIdCard();

    Date getBirthday();

    int getGender();

    Map<String, Object> getExtInfo();

    int getIsRealNameAuthen();
}
