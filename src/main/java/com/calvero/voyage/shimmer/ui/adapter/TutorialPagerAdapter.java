/*
 * Adds link behavior to tutorial pages that BasePagerAdapter builds from an array of layouts.
 * After a page view exists, up to three text links in it are underlined and given click handlers.
 * Two of them replace the current fragment with a web view fragment. The sign-in link opens a
 * login fragment whose ok callback clears the back stack. Each link is looked up by id and skipped
 * when the page's layout lacks it, so one method serves every page.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.account.LoginFragment;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.ui.adapter.BasePagerAdapter;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

public class TutorialPagerAdapter extends BasePagerAdapter {
    public TutorialPagerAdapter(VoyageActivityDelegateContainer voyageActivityDelegate, int[] layouts) {
        super(voyageActivityDelegate, layouts);
    }

    @Override
    protected void performInstantiateItem(ViewGroup container, View pageView, int position) {
        TextView photopiaBasics = (TextView)pageView.findViewById(R.id.photopiaBasics);

        if (photopiaBasics != null) {
            // OR-ing the flag adds the underline and keeps any paint flags already set.
            photopiaBasics.setPaintFlags(photopiaBasics.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            photopiaBasics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialPagerAdapter.this.voyageActivityDelegate.replaceFragment(
                            VoyageWebViewFragment.photopiaBasics());
                }
            });
        }

        TextView termsOfUse = (TextView)pageView.findViewById(R.id.termsOfUse);

        if (termsOfUse != null) {
            termsOfUse.setPaintFlags(termsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            termsOfUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialPagerAdapter.this.voyageActivityDelegate.replaceFragment(
                            VoyageWebViewFragment.termsOfUse());
                }
            });
        }

        TextView signIn = (TextView)pageView.findViewById(R.id.signIn);

        if (signIn != null) {
            signIn.setPaintFlags(signIn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click builds a new login fragment with its own callback.
                    LoginFragment loginFragment = LoginFragment.instance();

                    loginFragment.setCallback(new VoyageFragmentCallbackAdapter() {
                        @Override
                        public void ok() {
                            // When the login fragment reports ok, the delegate's back stack is
                            // cleared.
                            voyageActivityDelegate.clearBackStack();
                        }
                    });

                    voyageActivityDelegate.replaceFragment(loginFragment);
                }
            });
        }
    }
}
