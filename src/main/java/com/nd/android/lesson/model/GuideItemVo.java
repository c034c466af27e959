/*
 * Plain data holder that Jackson fills with one guide entry, mapping snake_case keys such as
 * join_qr_code and social_platform onto fields with getters and setters. It has no logic of its
 * own and serves as the element type of GuideVo's guide list.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GuideItemVo implements Serializable {

    /**
     * Each string field stays null when its key is missing from the JSON.
     */
    @JsonProperty("assistant_id")
    private String assistantId;

    @JsonProperty("join_qr_code")
    private String joinQrCode;

    @JsonProperty("welfare_pic")
    private String welfarePic;

    @JsonProperty("join_account")
    private String joinAccount;

    @JsonProperty("social_platform")
    private String socialPlatform;

    @JsonProperty("guide_description")
    private String guideDescription;

    /**
     * Being a primitive boolean, it reads false when first_platform is absent rather than null.
     */
    @JsonProperty("first_platform")
    private boolean firstPlatform;


    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getJoinQrCode() {
        return joinQrCode;
    }

    public void setJoinQrCode(String joinQrCode) {
        this.joinQrCode = joinQrCode;
    }

    public String getWelfarePic() {
        return welfarePic;
    }

    public void setWelfarePic(String welfarePic) {
        this.welfarePic = welfarePic;
    }

    public String getJoinAccount() {
        return joinAccount;
    }

    public void setJoinAccount(String joinAccount) {
        this.joinAccount = joinAccount;
    }

    public String getSocialPlatform() {
        return socialPlatform;
    }

    public void setSocialPlatform(String socialPlatform) {
        this.socialPlatform = socialPlatform;
    }


    public String getGuideDescription() {
        return guideDescription;
    }

    public void setGuideDescription(String guideDescription) {
        this.guideDescription = guideDescription;
    }

    public boolean isFirstPlatform() {
        return firstPlatform;
    }

    public void setFirstPlatform(boolean firstPlatform) {
        this.firstPlatform = firstPlatform;
    }
}
