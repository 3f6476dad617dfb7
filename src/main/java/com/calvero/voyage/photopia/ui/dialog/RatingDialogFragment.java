/*
 * Shows a title-less rating prompt with three buttons: one marks the app as rated and closes, one
 * marks it rated, closes and opens the Google Play page through Voyage, and one closes and calls
 * Prefs.rateLater. The click handlers are wired by the ButterKnife binding during onCreateView,
 * and showDialog removes any fragment tagged "dialog" before showing this one.
 */
package com.calvero.voyage.photopia.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.store.Prefs;

public class RatingDialogFragment extends DialogFragment {

  public static RatingDialogFragment instance() {
    return new RatingDialogFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_rating_dialog, container, false);
    ButterKnife.bind(this, view);

    // The title feature has to be requested before the dialog's content is set, and DialogFragment
    // only sets that content after onCreateView returns, so requesting it here works.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    return view;
  }

  @OnClick(R.id.dontRate)
  protected void dontRate() {
    Prefs.setIsRated();
    dismiss();
  }

  @OnClick(R.id.ratePhotopia)
  protected void ratePhotopia() {
    Prefs.setIsRated();
    dismiss();
    Voyage.launchGooglePlay(getActivity());
  }

  @OnClick(R.id.rateLater)
  protected void rateLater() {
    dismiss();
    Prefs.rateLater();
  }

  /**
   * Shows this dialog, replacing any dialog already shown under the same tag.
   */
  public void showDialog(Activity activity) {
    FragmentManager manager = activity.getFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    Fragment fragment = manager.findFragmentByTag("dialog");

    if (fragment != null) {
      transaction.remove(fragment);
    }

    show(transaction, "dialog");
  }
}
