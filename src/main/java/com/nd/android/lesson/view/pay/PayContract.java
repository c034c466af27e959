/*
 * Declares the view side of the payment dialog as one contract interface. Its presenter calls
 * these methods to hand over loaded data and loading state, and to report how order creation,
 * payment and the status check turned out.
 */
package com.nd.android.lesson.view.pay;

import android.content.Context;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.UserAccountInfo;

/** The payment dialog and its presenter. */
public interface PayContract {

    /**
     * P is the presenter type that the view is bound to through setPresenter.
     */
    interface PayView<P> {
        Context getContext();

        void setPresenter(P presenter);

        void showLoading();

        void hideLoading();

        void setLoading(boolean loading);

        void showToast(String msg);

        void close();

        void onAddressLoaded(AddressWrapper addresses);

        void onAccountInfoLoaded(UserAccountInfo accountInfo);

        void onAccountInfoFailed();

        void onTransportExpressLoaded(int transportExpress);

        void onOrderCreated();

        void onPayCompleted();

        void onPayFailed();

        void onPayCanceled();

        void onOrderPaid(String response);

        void onOrderPending();

        void onOrderFailed();
    }
}
