/*
 * Holds one account flow record read from JSON, with amounts stored as integer hundredths, and
 * formats its time and amounts for display. The display getters work out the text again on each
 * call and store it in fields only as a side effect.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ConsumptionDetail {

    @JsonProperty("flow_type")
    private int flowType;
    @JsonProperty("res_title")
    private String resTitle;
    @JsonProperty("create_time")
    private String createTime;
    @JsonProperty("amount")
    private int amount;
    @JsonProperty("update_time")
    private String updateTime;
    @JsonProperty("amount_coupon")
    private int amountCoupon;
    @JsonProperty("user_coupon_title")
    private String userCouponTitle;
    @JsonProperty("order_id")
    private String orderId;
    @JsonProperty("user_coupon_id")
    private int userCouponId;

    public String getOrderId() {
        return orderId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountCoupon() {
        return amountCoupon;
    }

    /**
     * Falls back to createTime when updateTime is null and writes it into updateTime, so later
     * calls reuse it. The value is parsed by DateUtil and shown as yyyy-MM-dd HH:mm:ss.
     */
    public String getFormattedUpdateTime() {
        if (updateTime == null) {
            updateTime = createTime;
        }
        return TimeUtil.dateToString(DateUtil.format(updateTime),"yyyy-MM-dd HH:mm:ss") ;
    }

    public int getUserCouponId() {
        return userCouponId;
    }

    public String getUserCouponTitle() {
        return userCouponTitle;
    }

    public int getFlowType() {
        return flowType;
    }



    private String displayAmount;
    /**
     * Subtracts the coupon from the amount, floors the result at 0 and divides by 100 with at most
     * two decimals; for example, amount 1250 with coupon 300 gives 9.5. Flow type 0 gets a plus
     * sign and any other type a minus, so a floored result shows as +0 or -0.
     */
    public String getDisplayAmount(){
        NumberFormat formate = new DecimalFormat("##.##");
        int value = getAmount() - getAmountCoupon();
        if(value < 0){
            value = 0;
        }
        displayAmount = formate.format(value *1.0/100);
        if(getFlowType() == 0){
            displayAmount = "+" + displayAmount;
        }else{
            displayAmount = "-" + displayAmount;
        }
        return displayAmount;
    }

    private String displayCouponAmount;
    public String getDisplayCouponAmount(){
        NumberFormat formate = new DecimalFormat("##.##");
        // Divides the coupon amount by 100 with the same pattern and no sign; for example, 250
        // gives 2.5.
        displayCouponAmount = formate.format(getAmountCoupon() *1.0/100);
        return displayCouponAmount;
    }
}
