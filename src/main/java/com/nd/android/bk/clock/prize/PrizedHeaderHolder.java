/*
 * Binds one PrizeHeaderData to a prize header view. initView looks up each child view once and
 * keeps it in a field. bindData then fills those fields, so initView must have run before bindData
 * or the fields are null. bindData picks the relation row text by the numeric type and shows the
 * audit block through renderAuditStatus only when the data asks for it. It also shows the
 * description, loading the two pictures with Glide only for TYPE_CONTACT items that have a
 * description.
 */
package com.nd.android.bk.clock.prize;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.prize.item.PrizeHeaderData;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PrizedHeaderHolder extends AbsViewHolder<PrizeHeaderData> {

    /**
     * Child views, all set by initView from the holder's view; bindData and renderAuditStatus only
     * change their text, color, image and visibility.
     */
    private TextView couponTitle;
    private TextView auditStatus;
    private TextView rejectDes;
    private TextView relationTitle;
    private TextView relationContent;
    private TextView seeDetail;
    private LinearLayout auditStatusLayout;
    private LinearLayout relationContentLayout;
    private LinearLayout prizeDesLayout;
    private TextView prizedDes;
    private ImageView prizedPic;
    private ImageView contactWxPic;

    public PrizedHeaderHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        couponTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
        auditStatus = (TextView) view.findViewById(R.id.tv_audit_status);
        rejectDes = (TextView) view.findViewById(R.id.tv_reject_des);
        relationTitle = (TextView) view.findViewById(R.id.tv_relation_title);
        relationContent = (TextView) view.findViewById(R.id.tv_relation_content);
        seeDetail = (TextView) view.findViewById(R.id.tv_see_detail);
        auditStatusLayout = (LinearLayout) view.findViewById(R.id.ll_audit_status);
        relationContentLayout = (LinearLayout) view.findViewById(R.id.ll_relation_content);


        prizedDes = (TextView) view.findViewById(R.id.tv_prized_des);
        prizedPic = (ImageView) view.findViewById(R.id.iv_prized_pic);
        contactWxPic = (ImageView) view.findViewById(R.id.iv_contact_wx_pic);
        prizeDesLayout = (LinearLayout) view.findViewById(R.id.ll_prize_des);
    }

    @Override
    public void bindData(PrizeHeaderData data, int position) {
        // type selects the relation row: 1 shows the coupon title plus a coupon relation label
        // over getContent(), while 3 and 2 put getTitle() under the relation_course and
        // relation_bank labels. Other types, such as TYPE_CONTACT, leave the row as it is.
        int type = data.getType();
        // The see-detail link gets the data's listener for every type, before any type branch
        // runs.
        seeDetail.setOnClickListener(data.getClickListener());
        if (type == 1) {
            relationContentLayout.setVisibility(View.VISIBLE);
            couponTitle.setVisibility(View.VISIBLE);
            couponTitle.setText(data.getTitle());
            String relationText = data.getContent();
            // An empty content hides the whole relation row for type 1 instead of showing a label
            // with no text under it.
            if (StringUtils.isEmpty(relationText)) {
                relationContentLayout.setVisibility(View.GONE);
            } else {
                relationTitle.setText(AppContextHolder.getString(R.string.coupon_relation_content));
                relationContent.setText(relationText);
            }
        } else if (type == 3) {
            relationContentLayout.setVisibility(View.VISIBLE);
            relationTitle.setText(AppContextHolder.getString(R.string.relation_course));
            relationContent.setText(data.getTitle());
        } else if (type == 2) {
            relationContentLayout.setVisibility(View.VISIBLE);
            relationTitle.setText(AppContextHolder.getString(R.string.relation_bank));
            relationContent.setText(data.getTitle());
        }
        // renderAuditStatus runs only when showAudit is set; otherwise the audit layout keeps the
        // visibility it already had.
        if (data.isShowAudit()) {
            renderAuditStatus(data);
        }

        // An empty description hides the description block and skips the picture loading below
        // with it, so a contact item with picture URLs but no description shows neither picture.
        String desc = data.getDescription();
        if (StringUtils.isEmpty(desc)) {
            prizeDesLayout.setVisibility(View.GONE);
        } else {
            prizedDes.setText(desc);
            // Only TYPE_CONTACT (5) items load pictures, and each image view is made visible only
            // when its own URL is not empty.
            if (type == PrizeHeaderData.TYPE_CONTACT) {
                String picUrl = data.getPicUrl();
                String wxPicUrl = data.getWxPicUrl();
                if (!StringUtils.isEmpty(picUrl)) {
                    prizedPic.setVisibility(View.VISIBLE);
                    // Glide shows the placeholder while loading, caches with DiskCacheStrategy.ALL
                    // and fades the result in. It applies CenterCrop and then
                    // RoundedCornersTransformation with a 5 dp radius converted to pixels and a
                    // margin of 0, so the crop fills the view before the corners are rounded.
                    Glide.with(AppContextHolder.getContext()).load(picUrl)
                            .centerCrop()
                            .placeholder(R.drawable.ic_common_course)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .bitmapTransform(new CenterCrop(AppContextHolder.getContext()),
                                    new RoundedCornersTransformation(
                                    Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                                    CommonUtils.convertDpToPx(AppContextHolder.getContext(), 5),
                                    0)
                            )
                            .into(prizedPic);
                }
                if (!StringUtils.isEmpty(wxPicUrl)) {
                    contactWxPic.setVisibility(View.VISIBLE);
                    // Same load chain as the main picture, with the same placeholder and rounded
                    // corners, drawn into contactWxPic.
                    Glide.with(AppContextHolder.getContext()).load(wxPicUrl)
                            .centerCrop()
                            .placeholder(R.drawable.ic_common_course)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .bitmapTransform(new CenterCrop(AppContextHolder.getContext()),
                                    new RoundedCornersTransformation(
                                    Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                                    CommonUtils.convertDpToPx(AppContextHolder.getContext(), 5),
                                    0)
                            )
                            .into(contactWxPic);
                }


            }
        }
    }

    /**
     * Shows the audit layout, then fills the status label and the detail line under it from the
     * code: 2 wait, 3 pass, 4 reject, 5 no pass. Any other code hides the layout again; an
     * auditStatus that was never set stays 0, matches no branch and ends hidden.
     */
    private void renderAuditStatus(PrizeHeaderData data) {
        auditStatusLayout.setVisibility(View.VISIBLE);
        int auditStatusValue = data.getAuditStatus();
        if (auditStatusValue == PrizeHeaderData.AUDIT_STATUS_WAIT) {
            auditStatus.setText(AppContextHolder.getString(R.string.wait_audit));
            rejectDes.setVisibility(View.GONE);
        } else if (auditStatusValue == PrizeHeaderData.AUDIT_STATUS_PASS) {
            auditStatus.setText(AppContextHolder.getString(R.string.audit_pass));
            // A passed type 1 item uses the detail line for the coupon_has_auto_issue text; passed
            // items of any other type hide it.
            if (data.getType() == 1) {
                rejectDes.setText(R.string.coupon_has_auto_issue);
            } else {
                rejectDes.setVisibility(View.GONE);
            }
        } else if (auditStatusValue == PrizeHeaderData.AUDIT_STATUS_REJECT) {
            auditStatus.setText(AppContextHolder.getString(R.string.audit_reject));
            // Rejected and not-passed items both put the reject reason in the detail line; only
            // not-passed also turns the status text color_ff4f38.
            rejectDes.setText(data.getRejectReason());
        } else if (auditStatusValue == PrizeHeaderData.AUDIT_STATUS_NO_PASS) {
            auditStatus.setText(AppContextHolder.getString(R.string.audit_no_pass));
            rejectDes.setText(data.getRejectReason());
            auditStatus.setTextColor(AppContextHolder.getColor(R.color.color_ff4f38));
        } else {
            auditStatusLayout.setVisibility(View.GONE);
        }
    }
}
