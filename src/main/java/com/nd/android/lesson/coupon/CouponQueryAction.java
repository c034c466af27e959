/*
 * Runs a coupon lookup through CouponApi as an Action, choosing one of three getCoupons overloads
 * from the fields set by its constructors.
 */
package com.nd.android.lesson.coupon;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.client.CouponApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 查询优惠券的动作，调用CouponApi
 */
public class CouponQueryAction implements Action
{
    //-1 表示不按类型查询
    private int type = -1;
    private int firstId;
    private int secondId;
    //两者都非0时按时间和数量查询
    private long time;
    private int count;
    /**
     * Leaves both ids 0, type -1 and time and count 0, so queryCoupons makes the untyped call.
     */
    public CouponQueryAction()
    {

    }
    public CouponQueryAction(final int  firstId,final int secondId )
    {
        this.firstId = firstId;
        this.secondId = secondId;
    }
    public CouponQueryAction(final int  firstId,final int secondId,final int type,long time,int count )
    {
        this.firstId = firstId;
        this.secondId = secondId;
        this.type=type;
        this.time=time;
        this.count=count;
    }
    /**
     * Order matters: when time and count are both nonzero the time-and-count query runs and type
     * is ignored; otherwise type -1 gives the untyped query and any other type the typed one. E.g.
     * (1, 2, 3, 0, 10) has time 0, so it queries by type 3.
     */
    public Coupons queryCoupons() throws Exception
    {
        if(time!=0 && count!=0){
            return CouponApi.getCoupons(firstId,secondId,time,count);
        }
        if(type==-1){
            return CouponApi.getCoupons(firstId,secondId);
        }else{
            return CouponApi.getCoupons(firstId,secondId,type);
        }
    }
    /**
     * Returns the Coupons result directly as the Serializable value; exceptions from CouponApi
     * propagate.
     */
    @Override
    public Serializable execute() throws Exception
    {
        return queryCoupons();
    }
}
