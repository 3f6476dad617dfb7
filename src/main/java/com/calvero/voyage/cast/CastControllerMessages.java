/*
 * Lists the cast commands: device listing, info, disconnect and playback navigation.
 */
package com.calvero.voyage.cast;

public enum CastControllerMessages {
    GetDevices,
    Info,
    Disconnect,
    Next,
    Previous,
    Pause,
    Play
}
