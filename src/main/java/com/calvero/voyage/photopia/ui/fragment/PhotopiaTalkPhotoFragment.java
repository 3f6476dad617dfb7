/*
 * Shows a scrolling row of trip posts in which each card starts video playback for its own post.
 * addPhotos wraps each post from photoTripPosts in a TalkPhotoCard whose action calls showVideo.
 * showVideo opens VideoActivity with the post's video link. The title comes from a string
 * resource.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.model.TalkPhotoCard;
import com.calvero.voyage.photopia.ui.activity.VideoActivity;

import java.util.ArrayList;

public class PhotopiaTalkPhotoFragment extends BasePhotoScrollFragment
{
    public static PhotopiaTalkPhotoFragment instance(Contest currentContest, ArrayList<TripPost> photopiaProductTripPosts)
    {
        Bundle args = new Bundle();
        args.putParcelable("currentContest", currentContest);
        args.putParcelableArrayList("memberProductTripPosts", photopiaProductTripPosts);
        args.putParcelable("productLine",null);
        PhotopiaTalkPhotoFragment vf = new PhotopiaTalkPhotoFragment();
        vf.setArguments(args);
        return vf;
    }
    
    @Override
    public void addPhotos()
    {
        // tripPost is final, so each anonymous card keeps the post it was made for, not the last
        // one in the loop.
        for(final TripPost tripPost : photoTripPosts )
        {
           TalkPhotoCard photoCard = new TalkPhotoCard(tripPost)
           {
               @Override
               public void action()
                {
                    showVideo(tripPost);
                }
           };
           
           photoCards.add(photoCard);
           
        }
    }

    protected void showVideo(TripPost tripPost)
    {
        // getActivity() is null when the fragment is not attached, so the activity is only started
        // while it is added.
        if (isAdded())
        {
            VideoActivity.startVideoActivity(getActivity(), tripPost.getVideoHref());
        }
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.video;
    }
}
