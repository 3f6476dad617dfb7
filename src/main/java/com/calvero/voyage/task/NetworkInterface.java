/*
 * Holds the ADD_GPS endpoint address and the NetworkResult outcome values, alongside the inherited
 * Constants.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Constants;

public interface NetworkInterface extends Constants {

    public static final String ADD_GPS        = "https://www.voyage-server.example/services/member/Voyage.svc/AddGPS";
    enum NetworkResult {Fail, Success, NoNetwork, Unauthorized, NetworkError}
}
