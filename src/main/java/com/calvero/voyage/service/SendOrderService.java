/*
 * Sends the pending order, if Order.getOrderToSend finds one, through PostOrderTask, and resends
 * it after each error reported to SendErrorHandler. The attempts field is shared by every handler
 * this service creates and sets the resend delay.
 */
package com.calvero.voyage.service;

import android.content.Intent;

import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.task.PostOrderTask;

public class SendOrderService extends WakefulIntentService {
    private static final String TAG = "SendOrderService";

    private int attempts;
    private int MAX_ATTEMPTS = 1;

    public SendOrderService() {
        this(TAG);
    }

    public SendOrderService(String name) {
        super(name);
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        Order order = new Order();

        if (order.getOrderToSend()) {
            sendOrder(order);
        }
    }

    private class SendErrorHandler implements RetrofitErrorHandler {
        private Order orderToSend;

        private SendErrorHandler(Order orderToSend) {
            this.orderToSend = orderToSend;
        }

        @Override
        public void handleError(ErrorResponse errorResponse) {
            VoyageLog.error(SendOrderService.TAG, "sendOrder (" + orderToSend.toString() + ")" + " " + errorResponse.message());
            // attempts is capped at MAX_ATTEMPTS, so the delay stays at 5000 * 1 ms, i.e. 5
            // seconds, between resends; it grows only after an interrupt sets it to 5.
            if (attempts < MAX_ATTEMPTS) {
                ++attempts;
            }
            try {
                // wait before sending the order again
                synchronized(orderToSend) {
                    orderToSend.wait(5000 * attempts);
                    sendOrder(orderToSend);
                }
            } catch (InterruptedException e) {
                attempts = 5;
                VoyageLog.error(SendOrderService.TAG, "sendOrder (" + orderToSend.toString() + ") interrupted before resend");
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers on the same thread can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void sendOrder(Order order) {
        RetrofitErrorHandler mRetrofitErrorHandler = new SendErrorHandler(order);
        new PostOrderTask(this, mRetrofitErrorHandler, order).execute();
    }
}
