/*
 * Abstract base that lets a delegate obtain the fragment manager its transactions use.
 */
package com.calvero.voyage.ui.activity;

import android.app.FragmentManager;

abstract public class BaseVoyageActivityDelegate {

	abstract protected FragmentManager getDelegateFragmentManager();

}
