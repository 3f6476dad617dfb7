/*
 * Handles an FCM token refresh by reading the current token, saving it in Prefs, and then calling
 * FirebaseUserToken.updateFirebaseToken.
 */
package com.calvero.voyage.photopia.service;

import android.util.Log;

import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.store.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Saves a refreshed FCM token and passes it on.
 */
public class PhotopiaInstanceIdService extends FirebaseInstanceIdService {

  private static final String TAG = "PhotopiaInstanceIdServ";

  @Override
  public void onTokenRefresh() {
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    // Only the fact of a refresh is logged, never the token value.
    Log.d(TAG, "Token refreshed");
    Prefs.saveFirebaseToken(refreshedToken);
    FirebaseUserToken.updateFirebaseToken();
  }
}
