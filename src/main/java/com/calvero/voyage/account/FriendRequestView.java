/*
 * Turns four text views into a single-choice picker that writes a visibility code into a
 * MemberGrant. setItems gives each view its code and starts with friend chosen. A click stores
 * that view's code and then toggles it, and selecting one view resets the others to the plain
 * white style. When includeIgnore is false, the ignore view is hidden and gets no listener.
 */
package com.calvero.voyage.account;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.store.MemberGrant;

/**
 * Everything needed to display and interact with the various friend request types.
 */
public class FriendRequestView {
    private boolean includeIgnore;
    private TextView tvFamily;
    private TextView tvFriend;
    private TextView tvBusiness;
    private TextView tvIgnore;

    /**
     * The view must contain all four ids even without ignore, since tvIgnore is always looked up
     * and hidden.
     */
    public FriendRequestView(View view, boolean includeIgnore){
        this.includeIgnore = includeIgnore;
        tvFamily = (TextView) view.findViewById(R.id.family);
        tvFriend = (TextView) view.findViewById(R.id.friend);
        tvBusiness = (TextView) view.findViewById(R.id.business);
        tvIgnore = (TextView) view.findViewById(R.id.ignore);
        if (!includeIgnore) {
            tvIgnore.setVisibility(View.GONE);
        }
    }

    public void setItems(MemberGrant mg){
            // Codes: family "3", friend "2", business "4", and ignore the empty string.
            tvFamily.setOnClickListener(getListener(tvFamily, "3", mg));
            tvFriend.setOnClickListener(getListener(tvFriend, "2", mg));
            tvBusiness.setOnClickListener(getListener(tvBusiness, "4", mg));
            if (includeIgnore){
                tvIgnore.setOnClickListener(getListener(tvIgnore, "", mg));
            }
            // Friend starts selected, and the grant's code is set to match it.
            select(tvFriend);
            mg.Visibility = "2";
    }

    protected View.OnClickListener getListener(final TextView tv, final String visibility, final MemberGrant mg){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored before the toggle, so tapping the already selected view
                // clears its highlight while the grant keeps that code.
                mg.Visibility = visibility;
                select(tv);
            }
        };
    }

    private void deselect(TextView tv){
        tv.setSelected(false);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundResource(R.drawable.rounded_white);
    }

    private void select(TextView tv){
        // Selected means a semitransparent background with white text; unselected means the white
        // background with black text.
        tv.setSelected(!tv.isSelected());
        tv.setBackgroundResource(tv.isSelected() ? R.drawable.rounded_semitransparent : R.drawable.rounded_white);
        tv.setTextColor(tv.isSelected() ? Color.WHITE : Color.BLACK);
        if (tv.isSelected()){
            unselect(tv);
        }
    }

    private void unselect(TextView tv){
        // Resets every other view, including tvIgnore when it is hidden.
        if (tv != tvFamily) {
            deselect(tvFamily);
        }
        if (tv != tvFriend) {
            deselect(tvFriend);
        }
        if (tv != tvBusiness) {
            deselect(tvBusiness);
        }
        if (tv != tvIgnore) {
            deselect(tvIgnore);
        }
    }
}
