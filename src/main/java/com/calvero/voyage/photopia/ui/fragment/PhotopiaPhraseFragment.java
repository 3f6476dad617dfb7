/*
 * Shows a scrolling photo view of trip posts, titled with a phrase of text. The factory packs the
 * contest, posts and phrase into the arguments. onActivityCreated reads the phrase back, from
 * saved state if there is any, otherwise from the arguments. onResume puts the phrase in the
 * action bar, and onSaveInstanceState keeps it across recreation.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;

import java.util.ArrayList;

public class PhotopiaPhraseFragment extends BasePhotoScrollFragment
{
    private static final String KEY_PHRASE = "phrase";
    private String phrase;

    public static PhotopiaPhraseFragment instance(Contest currentContest, ArrayList<TripPost> photopiaProductTripPosts, String phrase)
    {
        Bundle args = new Bundle();
        args.putParcelable("currentContest", currentContest);
        args.putString(KEY_PHRASE, phrase);
        args.putParcelableArrayList("memberProductTripPosts", photopiaProductTripPosts);
        args.putParcelable("productLine",null);
        PhotopiaPhraseFragment vf = new PhotopiaPhraseFragment();
        vf.setArguments(args);
        return vf;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A non-null saved state means the fragment is being recreated, so the phrase saved in
		// onSaveInstanceState is used instead of the arguments.
		if (savedInstanceState != null)
		{
			phrase = savedInstanceState.getString(KEY_PHRASE);
		}
		else
		{
			phrase = getArguments().getString(KEY_PHRASE);
		}     
	}

	@Override
    public void onResume()
    {
        super.onResume();
        // onActivityCreated runs before onResume in the fragment lifecycle, so phrase is already
        // set here.
        getVoyageActivityDelegateContainer().setActionBarTitle(phrase);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The phrase is written before the superclass call, under the same key that
		// onActivityCreated reads.
		outState.putString(KEY_PHRASE, phrase);
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void createDisplay()
    {
         super.createDisplay();
         // addOnGlobalLayoutListener throws on a ViewTreeObserver that is no longer alive, so the
         // listener is only added while the observer is still alive.
         if(viewTreeObserver.isAlive())
         {
           viewTreeObserver.addOnGlobalLayoutListener(scrollButtonsRight);
         }
    }
}
