/*
 * Restarts pending uploads when BaseBootLauncher calls actOnReceive. A post waiting to sync wins;
 * only when there is none does a pending order start SendOrderService.
 */
package com.calvero.voyage.shimmer.service;

import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.Constants;
import com.calvero.voyage.content.PostUpdateIntent;
import com.calvero.voyage.service.BaseBootLauncher;
import com.calvero.voyage.service.SendOrderService;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Post;

public class BootLauncher extends BaseBootLauncher implements Constants {

	private static final String TAG = "BootLauncher";

	@Override
	protected void actOnReceive(Context context) {
		startup(context);
	}

	public static void startup(Context context) {
		if (Post.hasPostToSync()) {
			// The order flag travels inside the post update intent, so this branch starts no
			// separate order service.
			Intent service = new PostUpdateIntent(context, new Order().getOrderToSend());
			context.startService(service);
		} else if (new Order().getOrderToSend()) {
			Intent service = new Intent(context, SendOrderService.class);
			context.startService(service);
		}
	}
}
