/*
 * Holds the values PrizedHeaderHolder.bindData reads to fill a prize header: the type that picks
 * its branch, the texts, the audit status and reject reason, two picture URLs and the see-detail
 * click listener. Each setter stores its value unchecked.
 */
package com.nd.android.bk.clock.prize.item;

import android.view.View;

public class PrizeHeaderData {

    /**
     * When false, bindData never calls renderAuditStatus, so auditStatus and rejectReason are not
     * read.
     */
    private boolean showAudit;

    private int type;

    private int stage;

    private String title;
    private String content;
    private String description;

    private int auditStatus;

    private String rejectReason;
    private String picUrl;
    private String wxPicUrl;

    private View.OnClickListener clickListener;

    /**
     * Audit codes compared in renderAuditStatus; values outside 2 to 5, including the default 0,
     * hide the audit block there.
     */
    public static final int AUDIT_STATUS_WAIT = 2;
    public static final int AUDIT_STATUS_PASS = 3;
    public static final int AUDIT_STATUS_REJECT = 4;
    public static final int AUDIT_STATUS_NO_PASS = 5;

    /**
     * Compared against type in bindData to decide whether picUrl and wxPicUrl are loaded; it
     * shares the value 5 with AUDIT_STATUS_NO_PASS but is never compared with auditStatus.
     */
    public static final int TYPE_CONTACT = 5;

    public boolean isShowAudit() {
        return showAudit;
    }

    public void setShowAudit(boolean showAudit) {
        this.showAudit = showAudit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWxPicUrl() {
        return wxPicUrl;
    }

    public void setWxPicUrl(String wxPicUrl) {
        this.wxPicUrl = wxPicUrl;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
