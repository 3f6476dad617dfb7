package com.calvero.voyage;

import android.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegate;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

/**
 * Base of the app's fragments. The host activity must implement VoyageActivityDelegateContainer;
 * the helpers below go through it and its delegate.
 */
public abstract class VoyageFragment extends Fragment implements VoyageFragmentIF {

    /** The fragment's root view, set by subclasses in onCreateView. */
    protected View containerView;

    protected VoyageActivityDelegateContainer getVoyageActivityDelegateContainer() {
        return (VoyageActivityDelegateContainer) getActivity();
    }

    protected VoyageActivityDelegate getVoyageActivityDelegate() {
        return getVoyageActivityDelegateContainer().getVoyageActivityDelegate();
    }

    protected VoyageActivity getVoyageActivity() {
        return (VoyageActivity) getActivity();
    }

    /** Also the fragment's tag and back-stack name, so each class has one tag. */
    @Override
    public String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    public void ok() {
    }

    @Override
    public void cancel(String message) {
    }

    /** Returns true when the fragment consumed Back; otherwise the host pops the back stack. */
    public boolean onBackPressed() {
        return false;
    }

    /** Pops the back stack. */
    protected boolean back() {
        getVoyageActivityDelegate().popBackStack();
        return true;
    }

    /** Called when this fragment is on top again after a back-stack change. */
    public void fragmentResumed() {
    }

    /** Returns true when the fragment ran the search itself. */
    public boolean handleSearch(String query, TaskListener callback) {
        return false;
    }

    protected void hideAllActionItems(Menu menu) {
        getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    protected void showMenuItem(Menu menu, int action, boolean show) {
        getVoyageActivityDelegate().showMenuItem(menu, action, show);
    }

    protected void showMainActionItems(Menu menu, boolean show) {
        getVoyageActivityDelegate().showMainActionItems(menu, show);
    }

    protected void showActionAndStatus(boolean show) {
        getVoyageActivityDelegate().showActionAndStatus(show);
    }

    protected void setTitle(int title) {
        setActionBarTitle(title);
    }

    protected void setTitle(String title) {
        setActionBarTitle(title);
    }

    protected void setActionBarTitle(int title) {
        getVoyageActivityDelegateContainer().setActionBarTitle(title);
    }

    protected void setActionBarTitle(String title) {
        getVoyageActivityDelegateContainer().setActionBarTitle(title);
    }

    protected void showAlert(int resource) {
        getVoyageActivityDelegate().showAlert(resource);
    }

    protected void showAlert(String message) {
        getVoyageActivityDelegate().showAlert(message);
    }

    protected void showToast(int resource) {
        getVoyageActivityDelegate().showToast(resource);
    }

    protected void showToast(String message) {
        getVoyageActivityDelegate().showToast(message);
    }

    protected void replaceFragment(VoyageFragment fragment) {
        getVoyageActivityDelegate().replaceFragment(fragment);
    }

    protected void showCart() {
        getVoyageActivityDelegateContainer().showCart();
    }
}
