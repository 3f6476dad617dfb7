/*
 * Plays a playlist on one cast device from its own thread, sending one item to a CastController
 * every slideInterval milliseconds and wrapping to the start after the last item. The service
 * calls play, pause, next, previous, changeInfo and stopPlaying from other threads. The volatile
 * running and paused flags, together with notifyAll on this object, wake the wait in run so those
 * changes take effect at once. The info display state cycles locally, while the static helpers
 * read and save the stored preference.
 */
package com.calvero.voyage.cast;

import android.os.Handler;

import com.calvero.voyage.store.Prefs;

import java.util.ArrayList;

public class CastControllerThread extends Thread {
    private static final String TAG = "CastControllerThread";
    private final ArrayList<CastInfo> playList;
    private String device;
    private CastController cc;
    private CastInfo currentPlayItem;
    private CastMonitorState.MonitorInfoState currentDisplayState = CastMonitorState.MonitorInfoState.None;
    /**
     * Index of the next item to play, one past the item now showing, because playSlide
     * post-increments it.
     */
    private int currentPlayIndex;
    /**
     * 20 seconds between automatic advances.
     */
    private long slideInterval = 20000L;
    private Handler playHandler;
    private Runnable playTimer;

    private volatile boolean running = false;
    private volatile boolean paused = false;

    public CastControllerThread(String device, CastController cc, ArrayList<CastInfo> playList) {
        this.device = device;
        this.cc = cc;
        this.playList = playList;
        // The Handler binds to the constructing thread's looper, so the timeout runnable runs
        // there and interrupts this thread from outside.
        playHandler = new Handler();
        playTimer = new Runnable() {
            @Override
            public void run() {
                CastControllerThread.this.interrupt();
            }
        };
    }

    /**
     * When nothing is stored, Full is saved and returned; a stored name that matches no constant
     * makes valueOf throw.
     */
    public static CastMonitorState.MonitorInfoState getDisplayInfoState() {
        String displayInfoState = Prefs.getDisplayInfoState();
        if(displayInfoState == null) {
            Prefs.saveDisplayInfoState(CastMonitorState.MonitorInfoState.Full.name());
            return CastMonitorState.MonitorInfoState.Full;
        }
        return CastMonitorState.MonitorInfoState.valueOf(displayInfoState);
    }

    public static void saveDisplayInfoState(CastMonitorState.MonitorInfoState newState) {
        Prefs.saveDisplayInfoState(newState.name());
    }

    public String getDevice() {
        return device;
    }

    /**
     * Uses the first item's title, so the playlist must not be empty.
     */
    public String getPlayListTitle() {
        return playList.get(0).TripTitle;
    }

    public CastMonitorState.MonitorInfoState getCurrentDisplayState() {
        return currentDisplayState;
    }

    public boolean isRunning() {
        return running && !paused;
    }

    public void changeInfo() {
        switch(currentDisplayState) {
            case None:
                currentDisplayState = CastMonitorState.MonitorInfoState.Titles;
                break;
            case Titles:
                currentDisplayState = CastMonitorState.MonitorInfoState.Full;
                break;
            case Full:
                currentDisplayState = CastMonitorState.MonitorInfoState.None;
                break;
        }
        showInfo(currentDisplayState);
    }

    /**
     * Plays from the caller's thread; the pending wait in run is not restarted, so the next
     * automatic advance keeps its earlier timing.
     */
    public void next() {
        playSlide();
    }

    public void pause() {
        paused = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void previous() {
        synchronized (this) {
            // Example with 5 items: while index 2 shows, the counter is 3 and becomes 1, so item 1
            // plays; while item 0 shows, the counter becomes -1 and wraps to 4, the last item.
            currentPlayIndex -= 2; // Rewind to back up 2 slides
            if(currentPlayIndex < 0) { // If that goes below zero, go to end of list.
                currentPlayIndex = playList.size() - 1;
            }
            playSlide();
        }
    }

    public void play() {
        // Only the first call starts the thread; later calls clear paused and wake the wait.
        if(!running) {
            running = true;
            start();
        }
        else {
            paused = false;
            synchronized(this) {
                notifyAll();
            }
        }
    }

    private synchronized void playSlide() {
        // Example with 3 items: the counter reaches 3 after the last item and is reset to 0.
        if (currentPlayIndex >= playList.size())
            currentPlayIndex = 0;

        // The timer is removed once cc.play returns; if it fires first, the interrupt ends the run
        // loop at the next wait or through the catch.
        playHandler.postDelayed(playTimer, 60*1000); // Interrupt the thread if play doesn't return within 1 minute.
        currentPlayItem = playList.get(currentPlayIndex++);
        cc.play(currentPlayItem);
        playHandler.removeCallbacks(playTimer);
    }

    private synchronized void pokeAwake() {
        showInfo(currentDisplayState);
    }

    @Override
    public void run() {
        while (running) {
            try {
                // While paused, the current info display is sent again instead of advancing to the
                // next item.
                if (paused)
                    pokeAwake();
                else
                    playSlide();

                synchronized (this) {
                    try {
                        // Returns early on notifyAll from pause, play or stopPlaying; an interrupt
                        // ends the loop.
                        wait(slideInterval);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            } catch (Exception e) {
                running = false;
            }
        }
    }

    public void showInfo(CastMonitorState.MonitorInfoState displayState) {
        switch(displayState) {
            case None:
                cc.showInfo(false, false);
                break;
            case Titles:
                cc.showInfo(true, false);
                break;
            case Full:
                cc.showInfo(true,true);
                break;
        }
    }

    /**
     * Clearing running before notifyAll makes the woken loop exit instead of playing another item.
     */
    public void stopPlaying() {
        running = false;
        synchronized (this) {
            notifyAll();
        }
        cc.stop();
    }

    private String getTag() {
        return TAG + ":" + getDevice();
    }
}
