/*
 * Starts a Chromecast playlist on the current cast session, but only when Wi-Fi is on and login
 * credentials are stored. Without credentials it shows a login prompt and calls itself again once
 * login completes. Without Wi-Fi it only shows an alert. When a session starts and has a remote
 * media client, the injected provider supplies the playlist type and the same start path runs.
 * Each run that builds a playlist replaces the inherited cp field with a new CastPlaylist.
 */
package com.calvero.voyage.photopia.cast;

import android.view.View;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.cast.PlayList;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.cast.CastPlaylist;
import com.calvero.voyage.shimmer.cast.ChromecastManager;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.google.android.gms.cast.framework.CastSession;

import timber.log.Timber;

public class PhotopiaChromecastManager extends ChromecastManager {

  /**
   * Supplies the playlist type when a session starts on its own, since the session callback has no
   * caller-provided type to pass on.
   */
  private CastInfoTypeProvider castInfoTypeProvider;

  public interface CastInfoTypeProvider {
    PlayList.CastInfoType getCastInfoType();
  }

  public PhotopiaChromecastManager(final VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                                   final CastInfoTypeProvider castInfoTypeProvider,
                                   final View castControlsContainer) {
    super(voyageActivityDelegateContainer, castControlsContainer);
    this.castInfoTypeProvider = castInfoTypeProvider;
  }

  /**
   * The login callback re-enters this method, so Wi-Fi and credentials are checked again before a
   * playlist is built.
   */
  @Override
  public void startPhotopiaPlayList(final PlayList.CastInfoType castInfoType) {
    if (Voyage.isWifiEnabled()) {
      // Make sure we have a member id and a token
      if (Credentials.hasCredentials()) {
        // The playlist built here replaces whatever cp held, so only the latest playlist is
        // referenced.
        cp = new CastPlaylist(voyageActivityDelegateContainer, castControlsContainer, castInfoType);
        cp.init(sessionManager.getCurrentCastSession());
      } else {
        String msg = voyageActivityDelegateContainer.getContainerActivity().getString(R.string.loginToCast);
        voyageActivityDelegateContainer.loginWithCallback(msg, new TaskListenerAdapter() {
          @Override
          public void completed(Object result) {
            // Runs only when login reports completion, and then repeats the whole check with the
            // same type.
            startPhotopiaPlayList(castInfoType);
          }
        });
      }
    } else {
      voyageActivityDelegateContainer.getVoyageActivityDelegate().showAlert(R.string.enableWifi);
    }
  }

  @Override
  public void onSessionStarting(CastSession session) {
    Timber.d("onSessionStarting:" + session);
  }

  @Override
  public void onSessionStarted(CastSession castSession, String sessionId) {
    Timber.d("onSessionStarted:" + sessionId + " " + castSession);
    // Start the playlist once the session has a remote media client.
    if (sessionManager != null && sessionManager.getCurrentCastSession().getRemoteMediaClient() != null) {
      startPhotopiaPlayList(castInfoTypeProvider.getCastInfoType());
    }
  }

}
