/*
 * Holds what a cast device is showing and carries it between service and activities as a
 * Parcelable: device name, playlist title, photo title, running flag and info display mode. The
 * display mode cycles through the MonitorInfoState values via nextDisplayState. Instances come
 * from defaults, from a CastControllerThread snapshot or from a parcel.
 */
package com.calvero.voyage.cast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple state passed from service to activities to indicate device playing.
 */

public class CastMonitorState  implements Parcelable {

    public enum MonitorInfoState {None,Titles,Full}

    public static int getDisplayStateIndex(MonitorInfoState state) {

        // Index by enum order: None 0, Titles 1, Full 2, so reordering the enum changes these.
        return state.ordinal();
    }

    public static MonitorInfoState getNextDisplayState(MonitorInfoState currentState) {

        // Cycles None to Titles to Full and back to None; the default branch returns Titles.
        switch (currentState) {

            case None:
                return MonitorInfoState.Titles;
            case Titles:
                return MonitorInfoState.Full;
            case Full:
                return MonitorInfoState.None;
            default:
                return MonitorInfoState.Titles;
        }
    }

    private String device;
    private String title;
    private String photoTitle;
    private boolean running;

    private MonitorInfoState currentDisplayState = MonitorInfoState.None;

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Defaults show "..." as title and "Not selected" as device; photoTitle stays null.
     */
    public CastMonitorState() {
        setTitle("...");
        setDevice("Not selected");
        setIsRunning(false);
    }

    /**
     * Field order must match writeToParcel: device, title, photoTitle, running as 1 or 0, then the
     * display mode by name.
     */
    public CastMonitorState(Parcel in) {

        device = in.readString();
        title = in.readString();
        photoTitle = in.readString();
        running = in.readInt() == 1;

        currentDisplayState = MonitorInfoState.valueOf(in.readString());;
    }


    /**
     * photoTitle is not taken from the thread and stays null.
     */
    public CastMonitorState(CastControllerThread thread) {
        device = thread.getDevice();
        title = thread.getPlayListTitle();
        currentDisplayState = thread.getCurrentDisplayState();
        running = thread.isRunning();
    }


    public void setInfoState(String state) {
        // valueOf throws IllegalArgumentException for any name that is not a constant, so state
        // must be exactly "None", "Titles" or "Full".
        currentDisplayState = MonitorInfoState.valueOf(state);
    }

    public boolean isRunning() { return running;}

    public void setIsRunning(boolean running) { this.running = running;}

    public String getDevice() {
        return device;
    }

    public String getTitle() {return title;}

    public void setTitle(String title) { this.title = title;}

    public String getPhotoTitle() {return photoTitle;}

    public void setPhotoTitle(String photoTitle) { this.photoTitle = photoTitle;}

    public MonitorInfoState getCurrentDisplayState() {return currentDisplayState;}

    public MonitorInfoState nextDisplayState() {

        // Stores and returns the new mode; for example, Full gives None.
        this.currentDisplayState = getNextDisplayState(currentDisplayState);
        return currentDisplayState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(device);
        dest.writeString(title);
        dest.writeString(photoTitle);
        dest.writeInt(isRunning() ? 1 : 0);
        // The mode is written by name, so reading survives reordering the enum but not renaming a
        // constant.
        dest.writeString(currentDisplayState.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CastMonitorState> CREATOR = new Parcelable.Creator<CastMonitorState>() {

        @Override
        public CastMonitorState createFromParcel(Parcel in) {
            return new CastMonitorState(in);
        }

        @Override
        public CastMonitorState[] newArray(int size) {
            return new CastMonitorState[size];
        }
    };
}
