/*
 * Drives the payment dialog. Each load method starts one server request on the io scheduler and
 * reports back to the view on the main thread. createOrder places the order, keeps its id in
 * orderId and passes that id to the payment SDK. queryOrderStatus later reads the same field to
 * ask whether the order is paid, pending or failed, so it only has something to query after
 * createOrder has run. Every request joins one CompositeSubscription, which release clears.
 */
package com.nd.android.lesson.view.pay;

import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.LessonApi;
import com.nd.paysdk.Pay;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads what the payment dialog shows (address, balance and best coupon, freight fee), places the
 * order, has the payment SDK pay it and then asks the server for the order's status.
 */
public class PayPresenter {

    private final PayContract.PayView<PayPresenter> view;
    private final long courseId;
    private final LessonApi api = AppClient.INSTANCE.getApi();
    /**
     * Holds every running request so that release can unsubscribe them all at once; clear keeps it
     * usable for later requests.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private String orderId;

    public PayPresenter(PayContract.PayView<PayPresenter> view, long courseId) {
        this.view = view;
        this.courseId = courseId;
        view.setPresenter(this);
    }

    public void loadAddress() {
        // On failure the view still gets onAddressLoaded, but with null, so the view must handle a
        // missing address list.
        subscriptions.add(api.listUserPayAddresses().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onAddressLoaded, error -> view.onAddressLoaded(null)));
    }

    /** The balance and the coupon worth most for a payment of totalPrice. */
    public void loadAccountInfo(final int totalPrice) {
        // Both server calls run one after the other inside a single callable on the io thread. If
        // either one throws, the view gets onAccountInfoFailed instead.
        subscriptions.add(Observable.fromCallable(() -> {
            int balance = api.getAccountBalance();
            Coupons coupons = api.listCouponsByCoursePayment(20, 1, courseId, 0, totalPrice, true);
            Coupon best = null;
            if (coupons != null && coupons.getItems() != null) {
                for (Coupon coupon : coupons.getItems()) {
                    // Keeps the coupon with the highest price, and on a tie the earlier coupon
                    // stays: prices 5, 10, 10 pick the first 10. With no coupons, both the price
                    // and the user coupon id passed on are 0.
                    if (best == null || coupon.getPrice() > best.getPrice()) {
                        best = coupon;
                    }
                }
            }
            return new UserAccountInfo(balance, best == null ? 0 : best.getPrice(), best == null ? 0 : best.getUserCouponId());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onAccountInfoLoaded, error -> view.onAccountInfoFailed()));
    }

    public void loadTransportExpress(String province) {
        // A null fee is shown as 0. An error only shows its message as a toast and reports no fee.
        subscriptions.add(api.calculatePayPrice(courseId, province).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(fee -> view.onTransportExpressLoaded(fee == null ? 0 : fee), error -> {
                    error.printStackTrace();
                    view.showToast(error.getMessage());
                }));
    }

    public void createOrder(OrderInfoRequest request) {
        view.showLoading();
        subscriptions.add(api.createOrderAsync(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    orderId = response == null ? null : response.getOrderId();
                    view.onOrderCreated();
                    // The SDK callback reports whether payment succeeded. Either way the loading
                    // state is cleared before onPayCompleted or onPayFailed is called.
                    Pay.pay(view.getContext(), orderId, paid -> {
                        view.hideLoading();
                        view.setLoading(false);
                        if (paid) {
                            view.onPayCompleted();
                        } else {
                            view.onPayFailed();
                        }
                    });
                }, error -> {
                    view.hideLoading();
                    view.setLoading(false);
                    view.showToast(error.getMessage());
                }));
    }

    public void queryOrderStatus() {
        // Without an order id no request is made, and the view hears of a failure at once.
        if (orderId == null) {
            view.onOrderFailed();
            return;
        }
        subscriptions.add(api.getOrderStatus(orderId, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a paid or a pending status is treated specially. Any other status, a
                    // null response or a request error counts as failed. When the order is paid,
                    // the view gets the order id.
                    if (response != null && response.getStatus() == OrderInfoResponse.STATUS_PAID) {
                        view.onOrderPaid(orderId);
                    } else if (response != null && response.getStatus() == OrderInfoResponse.STATUS_PENDING) {
                        view.onOrderPending();
                    } else {
                        view.onOrderFailed();
                    }
                }, error -> view.onOrderFailed()));
    }

    public void release() {
        subscriptions.clear();
    }
}
