/*
 * Wires the Description field, and an optional Title field, of a view so that edits keep a
 * saveEnabled flag and the Cancel button's enabled state in step. Inserting or deleting text calls
 * the change listener and enables. Text that trims to empty disables. Leaving a field that holds
 * non-blank text enables again. saveState and restoreState carry the flag across a Bundle.
 */
package com.calvero.voyage.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;

/**
 * Create standard UI components.
 *
 */
public class UIHelper implements Constants {
	private static final String KEY_ENABLED = "enabled";
	
	public interface ChangeListener {
		public void changed();
	}
	
	private View view;
	private boolean saveEnabled;
	private ChangeListener changeListener;
	
	public boolean isSaveEnabled() {
		return saveEnabled;
	}

	public void setSaveEnabled(boolean saveEnabled) {
		this.saveEnabled = saveEnabled;
	}
		
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public UIHelper(View view) {
		 this.view = view;
	}
	
	 /**
	  * Description must exist in the view, because it is used without a null check; Title is wired
	  * only when present as an EditText.
	  */
	 public void createUI() {
		 createDescription();
		 createTitle();
	 }
	 
	 private void createDescription() {
		final EditText description = (EditText) view
									   .findViewById(R.id.Description);
		description.addTextChangedListener(new DraftTextWatcher());
		
		description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The background is reset to white on both focus gain and focus loss.
				v.setBackgroundColor(Voyage.getResourceColor(R.color.white));
				v.invalidate();
				
				String desc = ((EditText)v).getText()
						                   .toString()
						                   .trim();
				// Only losing focus with non-blank text enables; gaining focus, or leaving blank
				// text, changes nothing.
				if (!hasFocus && desc.length() != 0) {
					enableSave();
				}
			}			
		});	 
	 }
	 
	private void createTitle() {
		View viewTitle = view.findViewById(R.id.Title);

		if (viewTitle != null && viewTitle instanceof EditText) {
			
			EditText editTitle = (EditText)viewTitle;
			editTitle.addTextChangedListener(new DraftTextWatcher());
			
			editTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					v.setBackgroundColor(Voyage.getResourceColor(R.color.white));
					v.invalidate();
					
					String title = ((EditText)v).getText().toString().trim();
					if (!hasFocus && title.length() != 0) {
						enableSave();
					}
				}			
			});	
		}
	}

	/**
	 * Sets the flag and the Cancel button together; if the layout has no Cancel button, only the
	 * flag changes.
	 */
	public void enableSave(boolean enabled) {
		Button cancel = (Button)view.findViewById(R.id.Cancel);
		if (cancel != null) {
			cancel.setEnabled(enabled);
		}
		saveEnabled = enabled;	
	}
	
	/**
	 * Notifies the listener on every call, even when save is already enabled.
	 */
	private void enableSave() {
		if (changeListener != null) {
			changeListener.changed();
		}
		enableSave(true);
	}
		
	public void restoreState(Bundle state) {
		// Only the flag is restored; the Cancel button keeps its state until enableSave(boolean)
		// runs again.
		saveEnabled = state.getBoolean(KEY_ENABLED);
	}
	
	public void saveState(Bundle state) {
		state.putBoolean(KEY_ENABLED, saveEnabled);
	}
		
	private class DraftTextWatcher implements TextWatcher {
		  
		@Override
		public void afterTextChanged(Editable editable) {
	        // onTextChanged has already enabled save by now, so text that trims to empty, such as
	        // three spaces, turns it back off.
	        String text = editable.toString().trim();
	        if (text.length() == 0) {
	        	enableSave(false);
	        }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, 
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, 
				int before, int count) {
			// Any insertion (count) or deletion (before) counts as a change; a replacement with
			// both at zero does not.
			if (count != 0 || before != 0) {
				enableSave();
			}		
		}		
	}
}
