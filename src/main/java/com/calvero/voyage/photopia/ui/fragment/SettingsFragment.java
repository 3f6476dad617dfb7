/*
 * Shows the settings screen built from the preferences XML and sends changes to the two
 * notification switches to the server. Each switch listener works out a notification value from
 * the two constants, or zero when notifications are switched off, and starts an
 * UpdateNotificationsAsyncComm only when credentials exist. The main switch also enables or
 * disables the sound switch. The host activity must implement VoyageActivityDelegateContainer: it
 * is cast in onActivityCreated and then used for the up arrow, menu hiding, the camera button and
 * the title.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.task.UpdateNotificationsAsyncComm;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class SettingsFragment extends PreferenceFragment
{
    /**
     * Value sent when notifications are on and sound is on. Both listeners below choose between
     * this and NOTIFICATIONS_NO_SOUND.
     */
    private static final int FULL_NOTIFICATIONS = 32767;

    /**
     * Same as above notifications but no sound
     */
    private static final int NOTIFICATIONS_NO_SOUND = 32765;

    private SwitchPreference notifications;
    private SwitchPreference notificationsSound;
    /**
     * Assigned in onActivityCreated. onPrepareOptionsMenu and onResume dereference it, so they
     * depend on that callback having run first.
     */
    VoyageActivityDelegateContainer voyageActivityDelegateContainer;

    public static SettingsFragment instance()
    {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Adding the preferences here, before onCreateView, lets findPreference there find the
        // "notifications" and "notificationsSound" keys.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // With readAgain false, default values are written only if they have not been applied
        // before, so values the user has already set are kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);
        // Throws ClassCastException if the host activity does not implement the container
        // interface.
        voyageActivityDelegateContainer = (VoyageActivityDelegateContainer) getActivity();
        voyageActivityDelegateContainer.showUpArrow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(Voyage.getResourceColor(R.color.white));
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        notifications = (SwitchPreference)findPreference("notifications");
        notifications.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        boolean newBoolValue = (Boolean)newValue;
                        // Switching on while Prefs.useNotificationsSound() is true gives
                        // FULL_NOTIFICATIONS, and while it is false gives NOTIFICATIONS_NO_SOUND.
                        // Switching off always gives 0.
                        int notificationsValue = newBoolValue ? (Prefs.useNotificationsSound() ? FULL_NOTIFICATIONS : NOTIFICATIONS_NO_SOUND) : 0;

                        // Without credentials only the local preference changes and nothing is
                        // sent to the server.
                        if (Credentials.hasCredentials())
                        {
                            new UpdateNotificationsAsyncComm(notificationsValue, new TaskListenerAdapter()).execute();
                        }

                        // Turning notifications off greys out the sound switch, and on enables it
                        // again. notificationsSound is assigned further down, but this listener
                        // only fires on a user change, after onCreateView has returned.
                        notificationsSound.setEnabled(newBoolValue);

                        // Returning true accepts the change, so the switch stores the new value.
                        return true;
                    }
                }
        );

        notificationsSound = (SwitchPreference)findPreference("notificationsSound");
        notificationsSound.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        boolean newBoolValue = (Boolean)newValue;

                        if (Credentials.hasCredentials())
                        {
                            // The value depends only on the new sound state: on sends
                            // FULL_NOTIFICATIONS and off sends NOTIFICATIONS_NO_SOUND.
                            int notificationsValue = newBoolValue ? FULL_NOTIFICATIONS : NOTIFICATIONS_NO_SOUND;
                            new UpdateNotificationsAsyncComm(notificationsValue, new TaskListenerAdapter()).execute();
                        }

                        return true;
                    }
                }
        );

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // No menu items are shown on the settings screen.
        voyageActivityDelegateContainer.getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the camera button and the title are set again whenever this
        // screen returns to the foreground.
        voyageActivityDelegateContainer.showCameraActionButton(false);
        voyageActivityDelegateContainer.setActionBarTitle(getString(R.string.menu_settings), null);
    }
}
