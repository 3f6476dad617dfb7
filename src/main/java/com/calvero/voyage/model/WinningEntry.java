package com.calvero.voyage.model;

/**
 * Element type of ListContestsWonAsyncComm's callback. The server interface declares the call as
 * a list of Contest, so the converter builds Contest objects; callers only check whether the list
 * is empty.
 */
public class WinningEntry {
}
