/*
 * Hosts a multi-page photo submission wizard in a ViewPager. When there is an active contest and
 * no subsection, the page sequence starts with a contest page. On a fresh start it loads active
 * contests asynchronously, stores the first one in Prefs and then builds the WizardPagerAdapter.
 * After a state restore it rebuilds the adapter from the saved bundle, and if an adapter already
 * exists it just reattaches it. The factory arguments and the saved state use the same keys. While
 * the fragment is resumed, a local SAVE_READY broadcast makes the adapter save.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.model.Contest;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.adapter.WizardPagerAdapter;
import com.calvero.voyage.photopia.ui.adapter.WizardPagerAdapter.WizardState;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.GetActiveContestsAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;

import java.util.ArrayList;

public class WizardFragment extends VoyageFragment
{
    private static final String       KEY_CONTESTS           = "contests";
    private static final String       KEY_DIRECT_LAUNCH      = "directLaunch";
    public static final String        KEY_IMAGE_PATH         = "imagePath";

    /**
     * The layout arrays are matched index by index with the state arrays below, for example
     * wizard_contest with Contest and wizard_pricing with Pricing. Both contest arrays have six
     * entries and both plain arrays have five, so their lengths and order must stay in step.
     */
    private static final int[] CONTEST_WIZARD_LAYOUT_IDS= { R.layout.wizard_contest, R.layout.wizard_1, R.layout.wizard_2, R.layout.wizard_category, R.layout.wizard_3, R.layout.wizard_pricing };
    private static final int[] WIZARD_LAYOUT_IDS       = { R.layout.wizard_1, R.layout.wizard_2, R.layout.wizard_category, R.layout.wizard_3, R.layout.wizard_pricing };
    private static final WizardPagerAdapter.WizardState[] CONTEST_WIZARD_STATES  = { WizardState.Contest, WizardState.Image, WizardState.Caption, WizardState.Category, WizardState.Share, WizardState.Pricing };
    private static final WizardPagerAdapter.WizardState[] WIZARD_STATES         = { WizardState.Image, WizardState.Caption, WizardState.Category, WizardState.Share, WizardState.Pricing };

    /**
     * Starts empty and is replaced either by the saved list or by the fetched result.
     */
    private ArrayList<Contest>  contests = new ArrayList<Contest>();
    private boolean             directLaunch;
    private String              photopiaTag;
    /**
     * Passed to the adapter in setupFromAdapter.
     */
    private int                 resultCode;
    private String              subsection;
    protected ViewPager         wizardTutorial;
    protected WizardPagerAdapter wizardPagerAdapter;
    /**
     * Non-null only between registration in onResume and removal in onStop. The null check
     * prevents registering twice.
     */
    private LoginBroadcastReceiver loginBroadcastReceiver;

    /**
     * Normal launch. It stores a subsection and no tag.
     */
    public static WizardFragment instance(int resultCode, String subsection)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        bundle.putString("subsection", subsection);
        bundle.putBoolean(KEY_DIRECT_LAUNCH, false);

        WizardFragment wizardFragment = new WizardFragment();
        wizardFragment.setArguments(bundle);

        return wizardFragment;
    }

    /**
     * Direct launch. It stores the tag and no subsection, so createAdapter uses the contest
     * sequence whenever at least one contest is active.
     */
    public static WizardFragment instanceDirectLaunch(int resultCode, String photopiaTag)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        bundle.putBoolean(KEY_DIRECT_LAUNCH, true);
        bundle.putString("com.calvero.voyage.photopia.EXTRA_PHOTOPIA_TAG", photopiaTag);

        WizardFragment wizardFragment = new WizardFragment();
        wizardFragment.setArguments(bundle);

        return wizardFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // containerView comes from onCreateView, so fragment_wizard must contain pagerWizard.
        wizardTutorial = (ViewPager)containerView.findViewById(R.id.pagerWizard);

        // There are three paths. Restored state rebuilds the adapter from the bundle. With no
        // adapter yet, contests are fetched first. An adapter kept from an earlier view is only
        // reattached.
        if (savedInstanceState != null)
        {
            contests = savedInstanceState.getParcelableArrayList(KEY_CONTESTS);
            createAdapter(contests, savedInstanceState);
        }
        else if (wizardPagerAdapter == null)
        {
            GetActiveContestsAsyncComm task = new GetActiveContestsAsyncComm(
                    new TaskListenerAdapter()
                    {
                        @Override
                        public void completed(Object result)
                        {
                            // The cast assumes the task delivers an ArrayList of Contest.
                            contests = (ArrayList<Contest>) result;

                            if (!contests.isEmpty())
                            {
                                // Only the first contest in the list is treated as the one in
                                // progress.
                                Contest activeContest = contests.get(0);
                                Prefs.saveContestInProgress(true);
                                Prefs.saveContestEndTime(activeContest.getEndAt());
                            }

                            // This callback can arrive after the fragment is detached.
                            // createAdapter's isAdded check then skips the work and leaves the
                            // adapter null.
                            createAdapter(contests, null);
                        }
                    }
            );
            task.execute();
        }
        else
        {
            setupFromAdapter();
        }
    }

    private void createAdapter(ArrayList<Contest> contests, Bundle savedInstanceState)
    {
        if (isAdded())
        {
            if (savedInstanceState != null)
            {
                resultCode      = savedInstanceState.getInt("resultCode");
                directLaunch    = savedInstanceState.getBoolean(KEY_DIRECT_LAUNCH);
                photopiaTag     = savedInstanceState.getString("com.calvero.voyage.photopia.EXTRA_PHOTOPIA_TAG");
                subsection      = savedInstanceState.getString("subsection");
            }
            else
            {
                resultCode      = getArguments().getInt("resultCode");
                directLaunch    = getArguments().getBoolean(KEY_DIRECT_LAUNCH);

                // The tag is read only for a direct launch. Otherwise photopiaTag keeps its
                // current value.
                if (directLaunch)
                    photopiaTag = getArguments().getString("com.calvero.voyage.photopia.EXTRA_PHOTOPIA_TAG");

                subsection      = getArguments().getString("subsection");
            }

            // With one active contest and a null subsection, the six-page contest sequence is used
            // and the first contest is set on the adapter. With a non-empty subsection or no
            // contests, the five-page sequence is used.
            if (!contests.isEmpty() && TextUtils.isEmpty(subsection))
            {
                wizardPagerAdapter = new WizardPagerAdapter(getVoyageActivityDelegateContainer(), this, wizardTutorial, CONTEST_WIZARD_STATES, CONTEST_WIZARD_LAYOUT_IDS, directLaunch, photopiaTag, subsection);
                wizardPagerAdapter.setContest(contests.get(0));
            }
            else
            {
                wizardPagerAdapter = new WizardPagerAdapter(getVoyageActivityDelegateContainer(), this, wizardTutorial, WIZARD_STATES, WIZARD_LAYOUT_IDS, directLaunch, photopiaTag, subsection);
            }

            // The saved page state is applied after the fresh adapter is built.
            if (savedInstanceState != null)
                wizardPagerAdapter.restoreState(savedInstanceState);

            setupFromAdapter();
        }
    }

    /**
     * Attaches the adapter to the pager and passes it the result code, doing nothing if the
     * fragment is not added.
     */
    private void setupFromAdapter()
    {
        if (isAdded())
        {
            wizardTutorial.setAdapter(wizardPagerAdapter);
            wizardPagerAdapter.setResultCode(resultCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        containerView = inflater.inflate(R.layout.fragment_wizard, container, false);
        return containerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results for request code 10001 reach the adapter, and this assumes the
        // adapter has already been built.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK)
        {
            wizardPagerAdapter.receivedImage(data);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (loginBroadcastReceiver == null)
        {
            loginBroadcastReceiver = new LoginBroadcastReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginBroadcastReceiver, new IntentFilter("com.calvero.voyage.photopia.SAVE_READY"));
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (loginBroadcastReceiver != null)
        {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginBroadcastReceiver);
            // Reset so that the next onResume registers a new receiver.
            loginBroadcastReceiver = null;
        }

        // The adapter is created only once the active contests have loaded
        if (wizardPagerAdapter != null)
            wizardPagerAdapter.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Written under the same keys that createAdapter reads back, so a restore rebuilds the
        // same page sequence.
        outState.putParcelableArrayList(KEY_CONTESTS, contests);
        outState.putInt("resultCode", resultCode);
        outState.putString("com.calvero.voyage.photopia.EXTRA_PHOTOPIA_TAG", photopiaTag);
        outState.putBoolean(KEY_DIRECT_LAUNCH, directLaunch);
        outState.putString("subsection", subsection);

        // Skipped when the contests have not loaded yet, because no adapter exists.
        if (wizardPagerAdapter != null)
            wizardPagerAdapter.saveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    private class LoginBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Assumes the adapter exists when the broadcast arrives.
            wizardPagerAdapter.save();
        }
    }
}
