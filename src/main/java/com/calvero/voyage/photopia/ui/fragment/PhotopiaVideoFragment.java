/*
 * Plays the video at a given link, leaving the on-screen controls to a standard Android
 * MediaController. The factory stores the link under "videoHref". createPlaybackControls sets pcf
 * to controls whose callbacks do nothing. It then builds the MediaController with the activity as
 * its context and anchors it to videoView.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.widget.MediaController;

import com.calvero.voyage.ui.PlayControllerIF;
import com.calvero.voyage.ui.VideoControlsIF;
import com.calvero.voyage.ui.fragment.ShowVideoFragment;

public class PhotopiaVideoFragment extends ShowVideoFragment
{
    private MediaController mediaController;

    public static PhotopiaVideoFragment instance(String videoHref)
    {
        Bundle args = new Bundle();
        args.putString("videoHref", videoHref);
        PhotopiaVideoFragment vf = new PhotopiaVideoFragment();
        vf.setArguments(args);
        return vf;
    }

    @Override
    protected void createPlaybackControls()
    {
        // The MediaController needs the activity as its context, so nothing is built while the
        // fragment is detached.
        if(isAdded())
        {
            pcf = new DefaultVideoControls();
            
            mediaController = new MediaController(getActivity());
            // The anchor view decides where the MediaController places itself on screen.
            mediaController.setAnchorView(videoView);
        }
    }

    // Controls are left to the MediaController, so these callbacks do nothing
    private class DefaultVideoControls implements VideoControlsIF
    {

        @Override
        public void setController(PlayControllerIF controller)
        {
        }

        @Override
        public void setCurrentTime(int currentTime)
        {
        }

        @Override
        public void setPlayPauseIcon()
        {
        }

    }


}
