/*
 * Represents a person's account as read from JSON and exposes it through the PersonAccount
 * interface. The account id also serves as the Long entity id for AbstractEntity. Jackson binds
 * only the @JsonProperty fields, because getter and setter detection is off, and it ignores keys
 * it does not know. Jackson uses the no-argument constructor when it reads JSON. The id-only
 * constructor builds an account that reports itself as mock data and whose names repeat the id.
 */
package com.nd.uc.account.internal.bean.response.person;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.uc.account.bean.PersonAccount;
import com.nd.uc.account.internal.bean.entity.AbstractEntity;
import com.nd.uc.account.internal.bean.serialize.ServiceTimeDeserialize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *@description 个人信息
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonAccountInternal extends AbstractEntity<Long> implements PersonAccount {

    @JsonProperty("account_id")
    private long mAccountId;

    @JsonProperty("user_name")
    private String mUserName;

    @JsonProperty("mobile")
    private String mMobile;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("email_status")
    private int mEmailStatus;

    /**
     * Converted to a long by ServiceTimeDeserialize; it stays 0 if the key is missing.
     */
    @JsonProperty("create_time")
    @JsonDeserialize(using = ServiceTimeDeserialize.class)
    private long mCreateTime;

    @JsonProperty("country_code")
    private String mCountryCode;

    @JsonProperty("region")
    private String mRegion;

    @JsonProperty("nick_name")
    private String mNickName;

    @JsonProperty("nick_name_pinyin")
    private String mNickNamePinyin;

    @JsonProperty("nick_name_py")
    private String mNicknamePy;

    @JsonProperty("real_name")
    private String mRealName;

    @JsonProperty("real_name_py")
    private String mRealNamePy;

    @JsonProperty("real_name_pinyin")
    private String mRealNamePinyin;

    @JsonProperty("avatar_source")
    private int mAvatarSource;

    @JsonProperty("avatar_data")
    private String mAvatarData;

    @JsonProperty("telephone")
    private String mTelephone;

    @JsonProperty("passport")
    private String mPassport;

    @JsonProperty("id_card")
    private String mIdCard;

    /**
     * Uses Jackson's default Date handling, unlike create time, which goes through the custom
     * deserializer.
     */
    @JsonProperty("birthday")
    private Date mBirthday;

    @JsonProperty("gender")
    private int mGender;

    /**
     * Starts as an empty map, so an account whose JSON has no with_ext still returns a non-null
     * map from getExtInfo.
     */
    @JsonProperty("with_ext")
    private Map<String, Object> mExtInfo = new HashMap<>();

    @JsonProperty("is_real_name_authen")
    private int mIsRealNameAuthen;

    private boolean mIsMockData;

    /**
     * Marks the object as mock data and writes the id as decimal text into both name fields. For
     * example, id 1001 gives the nick name and real name "1001", and every other field keeps its
     * default.
     */
    public PersonAccountInternal(long accountId) {
        mAccountId = accountId;
        mNickName = String.valueOf(accountId);
        mRealName = String.valueOf(accountId);
        mIsMockData = true;
    }

    /**
     * Leaves every field at its default so Jackson can create the instance first and then fill the
     * fields from JSON.
     */
    public PersonAccountInternal() {

    }


    @Override
    public long getAccountId() {
        return mAccountId;
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public String getMobile() {
        return mMobile;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public int getEmailStatus() {
        return mEmailStatus;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getRegion() {
        return mRegion;
    }

    @Override
    public String getNickName() {
        return mNickName;
    }

    @Override
    public String getNicknamePy() {
        return mNicknamePy;
    }

    @Override
    public String getNickNamePinyin() {
        return mNickNamePinyin;
    }

    @Override
    public String getRealName() {
        return mRealName;
    }

    @Override
    public String getRealNamePy() {
        return mRealNamePy;
    }

    @Override
    public String getRealNamePinyin() {
        return mRealNamePinyin;
    }

    @Override
    public int getAvatarSource() {
        return mAvatarSource;
    }

    @Override
    public String getAvatarData() {
        return mAvatarData;
    }

    @Override
    public String getTelephone() {
        return mTelephone;
    }

    @Override
    public String getPassport() {
        return mPassport;
    }

    @Override
    public String getIdCard() {
        return mIdCard;
    }

    @Override
    public Date getBirthday() {
        return mBirthday;
    }

    @Override
    public int getGender() {
        return mGender;
    }

    /**
     * Returns the map object held by this account, so a caller's changes to it are seen here too.
     */
    @Override
    public Map<String, Object> getExtInfo() {
        return mExtInfo;
    }

    @Override
    public int getIsRealNameAuthen() {
        return mIsRealNameAuthen;
    }

    @Override
    public boolean isMockData() {
        return mIsMockData;
    }

    /**
     * Boxes the primitive account id and returns it as this entity's Long id.
     */
    @Override
    public Long getId() {
        return getAccountId();
    }

}
