/*
 * Shows cast devices in a dialog, each with the album it is playing and an info-state toggle.
 * newInstance packs the route names, the title and the device-state map into the fragment
 * arguments. onCreateDialog inflates the layout, and createActions builds the list from those
 * arguments. update later replaces the rows when new routes arrive. The Callback receives
 * selections and info taps. Because a DialogFragment is notified of each dismissal of its dialog,
 * cancel is also reported after a selection or the close button.
 */
package com.calvero.voyage.cast;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.cast.CastMonitorState.MonitorInfoState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class CastChooserDialog extends DialogFragment {

	/**
	 * Shared by newInstance, buildAdapterChoices and createActions to store and read the
	 * device-state map.
	 */
	private static final String KEY_DEVICES = "devices";

	private ListView lv;
	private ArrayAdapter adapter;
	private View view;
    private AlertDialog dialog;
	protected Callback callback;

    public void setCallback(Callback callback) {
		this.callback = callback;
	}

    /**
     * When routes is null, no "choices" key is written and createActions falls back to the map's
     * keys. devices must not be null, because both list-building paths read it without a check.
     */
    public static CastChooserDialog newInstance(int title, HashMap<String, CastMonitorState> devices, List<RouteInfo> routes) {
    	CastChooserDialog frag = new CastChooserDialog();
        Bundle args = new Bundle();
        if (routes != null) {
            ArrayList<String> choices = new ArrayList<String>();
            for (RouteInfo i : routes) {
            	choices.add(i.getName());
            }
            args.putStringArrayList("choices", choices);
        }
        args.putInt("title", title);
        args.putSerializable(KEY_DEVICES, devices);
        frag.setArguments(args);
        return frag;
    }

	@SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // title is a string resource ID and is passed to setTitle(int).
        int title = getArguments().getInt("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_cast_chooser, null);
        builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(title);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Must run after the view is inflated, because it looks up the list inside it. The dialog
        // field is only read later, inside the click listener.
        createActions();
        dialog = builder.create();
        return dialog;
    }

	/**
	 * Pairs a device name with its state. The state is null for a device that has no entry in the
	 * map.
	 */
	private class CastLine {
		private String deviceName;
		private CastMonitorState deviceThreadState;

		private CastLine(String deviceName, CastMonitorState deviceThreadState) {
			this.deviceName = deviceName;
			this.deviceThreadState = deviceThreadState;
		}

		/**
		 * A null state yields an empty string, which getView treats as an idle device.
		 */
		private String getAlbumName() {
			if (deviceThreadState == null) {
				return "";
			} else {
				return deviceThreadState.getTitle();
			}
		}

		/**
		 * This and getNextDisplayState dereference the state without a check. They are reached
		 * only through setControls, and getView calls that only when the album name is non-empty,
		 * which requires a non-null state.
		 */
		private MonitorInfoState getDisplayState() {
			return deviceThreadState.getCurrentDisplayState();
		}

		/**
		 * The returned state is not stored in deviceThreadState. Here it only picks the icon.
		 */
		private MonitorInfoState getNextDisplayState() {
			return CastMonitorState.getNextDisplayState(deviceThreadState.getCurrentDisplayState());
		}

	}

	/**
	 * The layout resource is 0 because getView inflates its own row layout.
	 */
	public class CastAdapter extends ArrayAdapter<CastLine> {

		public CastAdapter(Context context, ArrayList<CastLine> users) {
	       super(context, 0, users);
	   }

		@SuppressLint("InflateParams")
		@Override
	   public View getView(int position, View convertView, ViewGroup parent) {
			final CastLine lineItem = getItem(position);
			// Rows are recycled. Both branches below set all four views' visibility or image, so a
			// reused row never keeps the previous device's look.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cast_device, parent, false);
			}
			TextView device = (TextView) convertView.findViewById(R.id.device);
			TextView albumTitle = (TextView) convertView.findViewById(R.id.albumTitle);
			ImageView castMoreImage = (ImageView) convertView.findViewById(R.id.castMoreImage);
			ImageView castControllerImage = (ImageView) convertView.findViewById(R.id.castControllerImage);
			View controls = convertView.findViewById(R.id.controls);

			device.setText(lineItem.deviceName);
			// A device with no state or an empty title shows only its name and the plain cast
			// icon. Otherwise the title, the controls and the connected icon are shown.
			if (TextUtils.isEmpty(lineItem.getAlbumName())) {
				albumTitle.setVisibility(View.GONE);
				castMoreImage.setVisibility(View.GONE);
				controls.setVisibility(View.GONE);
				castControllerImage.setImageResource(R.drawable.ic_cast_googblue_48dp);
			} else {
				albumTitle.setVisibility(View.VISIBLE);
				albumTitle.setText(lineItem.getAlbumName());
				castMoreImage.setVisibility(View.VISIBLE);
				controls.setVisibility(View.VISIBLE);
				setControls(lineItem, controls);
				castControllerImage.setImageResource(R.drawable.ic_cast_connected_googblue_48dp);
			}
			return convertView;
	    }

	}

	/**
	 * A tap shows the icon for the next display state at once and then reports the device name
	 * through callback.info.
	 */
	private void setControls(final CastLine lineItem, View v) {
		final ImageView castInfoImage = (ImageView) v.findViewById(R.id.castInfoImage);
		castInfoImage.setVisibility(View.VISIBLE);
		showInfoState(lineItem.getDisplayState(), castInfoImage);
		castInfoImage.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					showInfoState(lineItem.getNextDisplayState(), castInfoImage);
					callback.info(lineItem.deviceName);
				}
		});
	}

	/**
	 * Titles maps to the half icon and Full to the full icon. Every other state shows the plain
	 * gold icon.
	 */
	private void showInfoState(MonitorInfoState displayState, ImageView imageView) {
		int imageId;
		switch (displayState) {
			case Titles:
			imageId = R.drawable.ic_action_info_gold_half;
			break;
			case Full:
			imageId = R.drawable.ic_action_info_full;
			break;
		default:
			imageId = R.drawable.ic_action_info_gold;
			break;
		}
		imageView.setImageResource(imageId);
	}

	/**
	 * Lines follow the order of choices. A name missing from the map gets a null state, so it
	 * appears as an idle device.
	 */
	private ArrayList<CastLine> buildAdapterChoices(ArrayList<String> choices) {
		ArrayList<CastLine> castLine = new ArrayList<CastLine>();
		HashMap<String, CastMonitorState> devices =
			(HashMap<String, CastMonitorState>) getArguments().getSerializable(KEY_DEVICES);
		for (String device : choices) {
			if (devices.containsKey(device)) {
				castLine.add(new CastLine(device, devices.get(device)));
			} else {
				castLine.add(new CastLine(device, null));
			}
		}
		return castLine;
	}

    /**
     * Rows come from the stored route names when the "choices" key exists. Otherwise there is one
     * row per key in the device map, in HashMap iteration order. An empty result hides the list
     * and shows the searching indicator.
     */
    private void createActions() {
        lv = (ListView) view.findViewById(R.id.castDevices);
        ArrayList<CastLine> choices = new ArrayList<CastLine>();
        if (getArguments().containsKey("choices")) {
            choices = buildAdapterChoices(getArguments().getStringArrayList("choices"));
        } else {
        	HashMap<String, CastMonitorState> threads =
                (HashMap<String, CastMonitorState>) getArguments().getSerializable(KEY_DEVICES);
        	if (!threads.isEmpty()) {
	        	for (String deviceName : threads.keySet()) {
	        		choices.add(new CastLine(deviceName, threads.get(deviceName)));
	        	}
        	}
        }
        adapter = new CastAdapter(getActivity(), choices) ;
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The dialog is dismissed before reporting, and a missing callback only skips the
				// report.
				dialog.dismiss();
				if (callback != null) {
                    CastLine lineItem = (CastLine) parent.getAdapter().getItem(position);
                    callback.selected(lineItem.deviceName);
				}
			}
		});
        if (choices.isEmpty()) {
            lv.setVisibility(View.GONE);
            view.findViewById(R.id.searching).setVisibility(View.VISIBLE);
        } else {
        	lv.setVisibility(View.VISIBLE);
            view.findViewById(R.id.searching).setVisibility(View.GONE);
        }
    }

    public interface Callback {
        public void selected(String choice);
        public void cancel();
        public void info(String device);
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (callback != null) {
			callback.cancel();
		}
	}

	/**
	 * Needs onCreateDialog to have run, because lv, view and adapter are set there. The list is
	 * shown even if routes is empty. Each route name is matched against the stored map again, so
	 * devices keep their album and state.
	 */
	public void update(List<RouteInfo> routes) {
        lv.setVisibility(View.VISIBLE);
        view.findViewById(R.id.searching).setVisibility(View.GONE);
        ArrayList<String> names = new ArrayList<String>();
        for (RouteInfo route : routes) {
        	names.add(route.getName());
        }
		adapter.clear();
		adapter.addAll(buildAdapterChoices(names));
		adapter.notifyDataSetChanged();
	}
}
