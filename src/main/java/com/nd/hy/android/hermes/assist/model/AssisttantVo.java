/*
 * Jackson-mapped profile of an assistant contact tied to a special. It holds the avatar, WeChat QR
 * image, WeChat id, nickname and description, and the id field names follow their JSON keys. The
 * single derived value, isEnterpriseWx, classifies the contact by whether a WeChat id is present.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.io.Serializable;

public class AssisttantVo implements Serializable {

    @JsonProperty("id")
    private int id;

    /**
     * The JSON key special_id fills this field; the getter and setter keep the speicialId
     * spelling, and callers must use that spelling.
     */
    @JsonProperty("special_id")
    private int speicialId;

    @JsonProperty("avatar")
    private String avatar;

    @JsonProperty("wx_qr")
    private String wxQr;

    @JsonProperty("description")
    private String description;

    @JsonProperty("special_name")
    private String specialName;

    @JsonProperty("wx_id")
    private String wxId;

    /**
     * Filled from wx_nick_name, so the nickname refers to the WeChat account, not to the assistant
     * record.
     */
    @JsonProperty("wx_nick_name")
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSpeicialId() {
        return speicialId;
    }

    public void setSpeicialId(int speicialId) {
        this.speicialId = speicialId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWxQr() {
        return wxQr;
    }

    public void setWxQr(String wxQr) {
        this.wxQr = wxQr;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * True exactly when StringUtils reports wxId as empty. A contact given only a QR code and no
     * wx_id, for example, counts as enterprise.
     */
    public boolean isEnterpriseWx(){
        return StringUtils.isEmpty(wxId);
    }
}
