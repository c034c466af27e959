/*
 * Sends an order request through the shared lesson API and returns the response as an Observable.
 * submitOrder forwards to createOrder, so both send the same request.
 */
package com.nd.android.lesson.service.api.order;

import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.service.api.AppClient;

import rx.Observable;

/** Orders of courses and chapters (a zero amount opens free ones). */
public class OrderApi {

    public static Observable<OrderInfoResponse> createOrder(OrderInfoRequest request) {
        return AppClient.INSTANCE.getApi().createOrderAsync(request);
    }

    public static Observable<OrderInfoResponse> submitOrder(OrderInfoRequest request) {
        // The request goes through unchanged.
        return createOrder(request);
    }
}
