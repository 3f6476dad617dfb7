/*
 * Supplies the shared account screen with a member form that opens in edit mode, through a factory
 * returning a fresh fragment.
 */
package com.calvero.voyage.photopia.account;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.account.BasePhotopiaAccountFragment;
import com.calvero.voyage.account.CreateMemberFragment;

/**
 * Account screen hosted by PhotopiaAccountActivity.
 */
public class PhotopiaAccountFragment extends BasePhotopiaAccountFragment {

    /**
     * Each call builds a new fragment with no arguments set.
     */
    public static PhotopiaAccountFragment instance() {
        return new PhotopiaAccountFragment();
    }

    @Override
    protected VoyageFragment getCreateMemberFragment() {
        // Opened to edit the signed-in member.
        return CreateMemberFragment.instance(true);
    }
}
