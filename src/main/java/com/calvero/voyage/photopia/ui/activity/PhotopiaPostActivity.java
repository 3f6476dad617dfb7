/*
 * Lets a user compose a new photo post or edit an existing one: choose an image, enter caption,
 * description and tags, pick products, share-only or fit options, a markup percentage and a
 * category. Launches come through the static starters or a shared image. onCreate restores saved
 * state, reads a shared image, or routes through onNewIntent to build tripPost and its Post
 * wrapper and to load categories. onResume builds the form through createDisplay unless the
 * activity is only coming back from a pause. Saving runs save, then login or an allowance check,
 * then saveAllowed, and ends in saveContent or updateContent, which hand the post to
 * TripMonitorController. The fields tripPost, post, selectedImageUri, selectedImagePath,
 * isEditing, markup and updateInProgress are shared across these steps.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentAdapter;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.media.MediaUtil;
import com.calvero.voyage.model.Allowances;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.content.PhotopiaPostActivityIntent;
import com.calvero.voyage.photopia.ui.PhotopiaTooltip;
import com.calvero.voyage.security.PermissionsHandler;
import com.calvero.voyage.service.TripMonitorController;
import com.calvero.voyage.shimmer.task.GetAllowancesAsyncComm;
import com.calvero.voyage.shimmer.task.GetPayPalEmailAsyncComm;
import com.calvero.voyage.shimmer.task.UpdateCategoryAsyncComm;
import com.calvero.voyage.shimmer.task.UpdatePayPalEmailAsyncComm;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.DeleteTripPostTask;
import com.calvero.voyage.task.ListCategoriesAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.Alert;
import com.calvero.voyage.ui.UIHelper;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotopiaPostActivity extends BasePhotopiaActivity implements Constants
{
	/**
	 * Bundle keys for onSaveInstanceState and the restore branch of onCreate; KEY_URI and the
	 * value "resultCode" also name the intent extras that the static starters write and
	 * onNewIntent reads.
	 */
	private static final String KEY_URI = "uri";
	private static final String KEY_IMAGE_PATH = "imagePath";
	private static final String KEY_SELECTED_CATEGORY = "selectedCategory";
	private static final String KEY_EDITING = "editing";
	private static final String KEY_TRIP_POST = "tripPost";
	private static final String KEY_RESULT_CODE = "resultCode";
	/**
	 * These views are bound by ButterKnife.bind in onCreate, and again in onConfigurationChanged
	 * after the layout is replaced.
	 */
	@BindView(R.id.scrollView)
	protected NestedScrollView scrollView;
	@BindView(R.id.disapproved)
	protected View disapproved;
	@BindView(R.id.pendingApproval)
	protected View pendingApproval;
	@BindView(R.id.viewProducts)
	protected View viewProducts;
	@BindView(R.id.markupLayout)
	protected View markupLayout;
	@BindView(R.id.markupAmount)
	protected TextView markupAmount;
	@BindView(R.id.Title)
	protected EditText caption;
	@BindView(R.id.Description)
	protected EditText description;
	@BindView(R.id.fitImage)
	protected CheckBox fitImage;
	@BindView(R.id.seekBar)
	protected SeekBar seekBar;
	@BindView(R.id.createProducts)
	protected CheckBox createProducts;
	@BindView(R.id.shareOnly)
	protected CheckBox shareOnly;
	@BindView(R.id.tags)
	protected TextView tags;
	@BindView(R.id.shareLayout)
	protected View shareLayout;
	/**
	 * Request code given to startActivityForResult by the image selector's start listener and
	 * matched in onActivityResult.
	 */
	private final static int REQUEST_PHOTO = 10101;
	private static final String TAG = "PhotopiaPostActivity";
	private ImageView image;
	private TripPost tripPost;
	private UIHelper uiHelper;
	private String selectedImagePath;
	private Uri selectedImageUri;
	private boolean isEditing;
	private boolean wasPaused;
	private Spinner spinner;
	/**
	 * Width at index 0 and height at index 1; the array is replaced by BitmapHandler for
	 * content-provider URIs and filled from EXIF otherwise.
	 */
	private int[] imageDimensions = new int[2];
	private MultiTime photoDateTime;
	private Location photoLocation;
	private List<Category> categories;
	private PhotopiaBlurLoginDialog  blurLoginDialog;
	private ListCategoriesAsyncComm listCategoriesAsyncComm;
	/**
	 * Set true when a save starts and cleared only when saveContent fails; while it is true, taps
	 * on the create and update menu items are ignored.
	 */
	private volatile boolean updateInProgress;
	private UpdateCategoryAsyncComm updateCategoryAsyncComm;
	private GetPayPalEmailAsyncComm getPayPalEmailAsyncComm;
	private UpdatePayPalEmailAsyncComm updatePayPalEmailAsyncComm;
	private GetAllowancesAsyncComm getAllowancesAsyncComm;
	/**
	 * Markup as a fraction, five percent per seek bar step: progress 3 gives 0.15.
	 */
	private double markup;
	private Post post;
	private LoginBroadcastReceiver loginBroadcastReceiver;
	/**
	 * Code passed to setResult after a delete; it comes from the intent extra or the saved state
	 * and is 0 when absent.
	 */
	private int resultCode;
	private ImageSelector imageSelector;

	/**
	 * Opens the screen to edit an existing post, carried in the TRIP_POST extra. It starts through
	 * the fragment, so the result goes to that fragment, and uses a scene transition built from
	 * the source activity.
	 */
	public static void startPostActivityForResult(Activity sourceActivity, Fragment fragment, TripPost post, int request, int resultCode)
	{
		Intent intent = new Intent(sourceActivity, PhotopiaPostActivity.class);
		intent.putExtra("com.calvero.voyage.TRIP_POST", post);
		intent.putExtra("resultCode", resultCode);
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(sourceActivity);
		fragment.startActivityForResult(intent, request, options.toBundle());
	}

	/**
	 * Opens the screen for a new post from an image URI with a plain startActivity, so no result
	 * is returned to the caller.
	 */
	public static void startPostActivityWithImage(@NonNull Activity sourceActivity, @NonNull Uri imageUri)
	{
		Intent intent = new Intent(sourceActivity, PhotopiaPostActivity.class);
		intent.putExtra("resultCode", Activity.RESULT_OK);
		intent.putExtra(KEY_URI, imageUri);
		sourceActivity.startActivity(intent);
	}

	/**
	 * Same as startPostActivityWithImage, but the caller receives a result under the given request
	 * code.
	 */
	public static void startPostActivityWithImageForResult(@NonNull Activity sourceActivity, @NonNull Uri imageUri, int request, int resultCode)
	{
		Intent intent = new Intent(sourceActivity, PhotopiaPostActivity.class);
		intent.putExtra("resultCode", resultCode);
		intent.putExtra(KEY_URI, imageUri);
		sourceActivity.startActivityForResult(intent, request);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view is set before super.onCreate, so the base class runs with the layout
		// already in place.
		setContentView(R.layout.activity_photopia_post);

		super.onCreate(savedInstanceState);

		ButterKnife.bind(this);

		spinner = (Spinner)findViewById(R.id.categories_spinner);

		createToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// The image selector must exist before the restore branch below, because it restores its
		// own state from the same bundle.
		createPhotoOp(savedInstanceState);

		// There are three entry paths: restore after recreation, an image shared by another app,
		// or a normal launch handled like a new intent.
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey(KEY_URI))
				selectedImageUri = savedInstanceState.getParcelable(KEY_URI);
			if (savedInstanceState.containsKey(KEY_IMAGE_PATH))
				selectedImagePath = savedInstanceState.getString(KEY_IMAGE_PATH);
			// Bundle.getInt gives 0 when the key is missing, and the key is saved only when the
			// spinner was visible; so a restore selects position 0, never the name-matching -1
			// path.
			int selectedCategory = savedInstanceState.getInt(KEY_SELECTED_CATEGORY);
			isEditing = savedInstanceState.getBoolean(KEY_EDITING);
			tripPost = savedInstanceState.getParcelable(KEY_TRIP_POST);
			resultCode = savedInstanceState.getInt(KEY_RESULT_CODE);
			// Only tripPost is saved in the bundle, so the Post wrapper is rebuilt from it.
			if (tripPost != null)
				post = new Post(tripPost);

			loadCategories(selectedCategory);
		}
		else if (Intent.ACTION_SEND.equals(action) && type != null)
			getImageFromIntent(intent, new TaskListenerAdapter()
			{
				@Override
				public void cancelled()
				{
					finish();
				}
			});
		else
		{
			onNewIntent(getIntent());
		}
	}

	/**
	 * When the intent marks an edit, tripPost and post are taken from it every time. Otherwise a
	 * new TripPost is built from selectedImageUri only if none exists yet, so repeated calls from
	 * onConfigurationChanged keep the current one. getPhotoInfo then fills in location, date and
	 * dimensions.
	 */
	private void createTripPost()
	{
		PhotopiaPostActivityIntent intent = new PhotopiaPostActivityIntent(getIntent());
		if (intent.isEditing())
		{
			isEditing = true;
			tripPost = intent.getTripPost();
			post = new Post(tripPost);
		}
		else if (tripPost == null)
		{
			tripPost = new TripPost(selectedImageUri);
			post = new Post(tripPost);
			getPhotoInfo();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls, in createTripPost and in onActivityResult, see
		// this intent.
		setIntent(intent);
		selectedImageUri = intent.getParcelableExtra(KEY_URI);
		resultCode = intent.getIntExtra(KEY_RESULT_CODE, 0);
		createTripPost();
		// -1 asks loadCategories to select the category that matches the post's name.
		loadCategories(-1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_create_post, menu);
		// Every item starts hidden; onPrepareOptionsMenu then shows the ones that fit the editing
		// mode.
		getVoyageActivityDelegate().hideAllMenuItems(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_delete:
				delete();
				return true;
			case R.id.action_create_post:
				// Returning false while a save runs makes a repeated tap a no-op instead of a
				// second save.
				if (updateInProgress)
					return false;
				save();
				return true;
			case R.id.action_update_post:
				if (updateInProgress)
					return false;
				save();
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Delete and update appear only when editing; create appears only for a new post.
		getVoyageActivityDelegate().showMenuItem(menu, R.id.action_delete, isEditing);
		getVoyageActivityDelegate().showMenuItem(menu, R.id.action_create_post, !isEditing);
		getVoyageActivityDelegate().showMenuItem(menu, R.id.action_update_post, isEditing);
		return true;
	}

	private void addImageToPhotoStream()
	{
		getPhotoInfo();
	}

	/**
	 * Fills the form from post and tripPost, maps the product state onto the checkboxes and markup
	 * row, and wires their listeners. It runs from onResume when the screen was not merely paused,
	 * and from onConfigurationChanged.
	 */
	private void createDisplay()
	{
		// If the views are not bound yet, binding is tried once more; when the caption view still
		// can't be found, the activity is finished.
		if (caption == null)
			ButterKnife.bind(this);
		if (caption == null)
			finish();

		if (post != null)
		{
			caption.setText(TextUtils.isEmpty(post.getCaption()) ? "" : post.getCaption());
			if (!TextUtils.isEmpty(post.getDescription()))
				description.setText(post.getDescription());
			if (!TextUtils.isEmpty(post.getTags()))
				tags.setText(post.getTags());
		}

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Each seek bar step is five percent: progress 4 sets markup to 0.2 and shows
				// "20%".
				markup = (progress * 5) / 100.0;
				markupAmount.setText((progress * 5) + "%");
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		if (tripPost != null)
		{
			fitImage.setChecked(tripPost.isExactMatch());

			// This is the inverse of the seek bar scale, using integer division: a markup of 15
			// gives progress 3, and 17 also gives 3, shown as "15%".
			seekBar.setProgress(tripPost.getMarkupAsInt() / 5);
			markupAmount.setText((seekBar.getProgress() * 5) + "%");

			View categoryLayout = findViewById(R.id.category_layout);

			// The post's product state is applied only while the create-products box is unchecked;
			// a box that is already checked is left as it is.
			if (!createProducts.isChecked())
			{
				// Product shows markup and the preview button, ShareOnly clears the other boxes
				// and hides markup, None shows markup without preview, Submitted locks both boxes
				// and shows the pending notice, and Disapproved shows a tappable notice that opens
				// a web page.
				switch (tripPost.getProductState())
				{
					case Product:
						createProducts.setChecked(true);
						displayMarkup(true, true);
						break;
					case ShareOnly:
						createProducts.setChecked(false);
						fitImage.setChecked(false);
						shareOnly.setChecked(true);
						displayMarkup(false, false);
						break;
					case None:
						createProducts.setChecked(false);
						displayMarkup(true, false);
						break;
					case Submitted:
						// For a submitted post the post type decides which of the two boxes is
						// shown checked; the boxes are then disabled.
						switch (tripPost.getPostType())
						{
							case PhotoStream:
								createProducts.setChecked(true);
								break;
							case ShareOnly:
								shareOnly.setChecked(true);
								break;
						}
						createProducts.setEnabled(false);
						shareOnly.setEnabled(false);
						pendingApproval.setVisibility(View.VISIBLE);
						shareLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.TapToChange).setVisibility(View.GONE);
						displayMarkup(true, true);
						break;
					case Disapproved:
						disapproved.setVisibility(View.VISIBLE);
						shareLayout.setVisibility(View.VISIBLE);
						disapproved.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								PhotopiaWebViewActivity.startWebViewActivity(PhotopiaPostActivity.this, VoyageWebViewFragment.WebViewTypes.Disapproved);
							}
						});
						createProducts.setChecked(false);
						displayMarkup(true, false);
						break;
				}
				// The category row is visible only when products are being created.
				categoryLayout.setVisibility(createProducts.isChecked() ? View.VISIBLE : View.GONE);
			}

			// These listeners are attached after the initial setChecked calls above, so on the
			// first pass those calls do not trigger them. Checking share-only clears products and
			// fit and hides markup; any change enables save.
			shareOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton b, boolean isChecked)
				{
					if (isChecked)
					{
						createProducts.setChecked(false);
						fitImage.setChecked(false);
						displayMarkup(false, false);
					}
					uiHelper.setSaveEnabled(true);
				}
			});

			// Checking create-products shows the preview and category rows, scrolls to the bottom,
			// copies the current markup into tripPost and unchecks share-only, so the two boxes
			// exclude each other from both sides. Unchecking sets the markup to zero.
			createProducts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton b, boolean isChecked)
				{
					viewProducts.setVisibility(isChecked ? View.VISIBLE : View.GONE);

					if (isChecked)
					{
						categoryLayout.setVisibility(View.VISIBLE);
						scrollView.fullScroll(View.FOCUS_DOWN);
						displayMarkup(true, true);
						tripPost.setMarkup(markup);
						shareOnly.setChecked(false);
					}
					else
					{
						categoryLayout.setVisibility(View.GONE);
						tripPost.setMarkup(0);
					}
					uiHelper.setSaveEnabled(true);
				}
			});

			// the photo can't be changed while it awaits approval
			if (tripPost.getProductState() != TripPost.ProductStates.Submitted)
			{
				findViewById(R.id.TapToChange).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// cancelled here means the photo choices could not run without read
						// permission, so the user is told.
						imageSelector.performPhotoChoices(new TaskListenerAdapter()
						{
							@Override
							public void cancelled()
							{
								getVoyageActivityDelegate().showAlert(R.string.unable_to_read_without_permission);
							}
						});
					}
				});
			}
		}

		// The helper is created once. When editing, any change to a disapproved post hides the
		// notice and resets it to the non-product layout.
		if (uiHelper == null)
		{
			uiHelper = new UIHelper(findViewById(R.id.createPostLayout));
			if (isEditing)
				uiHelper.setChangeListener(new UIHelper.ChangeListener()
				{
					@Override
					public void changed()
					{
						if (tripPost.getProductState() == TripPost.ProductStates.Disapproved)
						{
							shareLayout.setVisibility(View.VISIBLE);
							disapproved.setVisibility(View.GONE);
							createProducts.setChecked(false);
							displayMarkup(true, false);
						}
					}
				});
		}

		uiHelper.createUI();

		// Re-applies the current save-enabled state after createUI.
		uiHelper.enableSave(uiHelper.isSaveEnabled());

		createImageDisplay();

		// The preference is saved as soon as the tooltip chain starts, so the tips appear only
		// once even if the chain is cut short.
		if (!Prefs.isCreatePostTipsShown())
		{
			createTooltips();
			Prefs.saveCreatePostTipsShown(true);
		}

		caption.requestFocus();
	}

	/**
	 * Chooses between three image states: an edited post with no new pick shows a 320-pixel
	 * thumbnail of its stored path; a picked URI is decoded and shown; with neither, the no-image
	 * layout is shown.
	 */
	private void createImageDisplay()
	{
		image = (ImageView) findViewById(R.id.Image);

		if (isEditing && selectedImageUri == null)
		{
			findViewById(R.id.ImageLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.NoImageLayout).setVisibility(View.GONE);

			((TextView)findViewById(R.id.TapToChange)).setText(R.string.changePhoto);

			StringBuilder uri = new StringBuilder(post.getImagePath());

			MediaUtil.drawThumbnail(this, false, uri.toString(), uri.toString(), image, 320, null, null);
		}
		else if (selectedImageUri != null)
		{
			findViewById(R.id.ImageLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.NoImageLayout).setVisibility(View.GONE);

			((TextView) findViewById(R.id.TapToChange)).setText(R.string.changePhoto);

			BitmapHandler handler = new BitmapHandler();

			boolean isContentProvider = false;

			// A content-provider URI is copied to a local file whose path is used from then on;
			// ok() deletes that copy on discard. The copy gets rotation 0, while file URIs take
			// their rotation from BitmapHandler.
			if (BitmapHandler.isContentProvider(selectedImageUri))
			{
				selectedImagePath = BitmapHandler.copyGooglePhotoToFile(selectedImageUri).getAbsolutePath();
				isContentProvider = true;
			}
			else
				selectedImagePath = BitmapHandler.getPath(this, selectedImageUri);

			String extension = "";

			if ( selectedImagePath != null)
			{
				// The extension is taken after the last dot and lower-cased with Locale.US, so
				// "IMG.JPG" gives "jpg". A path without a dot gives "", which leads to the
				// JPEG/PNG alert.
				int i = selectedImagePath.lastIndexOf(".");
				if (i != -1)
					extension = selectedImagePath.substring(i + 1).toLowerCase(Locale.US);

				if (extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg"))
				{
					// Decoded to at most half the display width in both dimensions; a successful
					// load enables save.
					Bitmap bitmap = handler.createBitmapFromFileForDisplay(selectedImagePath, Voyage.getDisplayWidth() / 2, Voyage.getDisplayWidth() / 2, isContentProvider ? 0 : BitmapHandler.getRotation(selectedImageUri));
					image.setImageBitmap(bitmap);
					uiHelper.enableSave(true);
				}
				else
					getVoyageActivityDelegate().showAlert(getString(R.string.chooseJpegOrPng));
			}
		}
		else
		{
			findViewById(R.id.ImageLayout).setVisibility(View.GONE);
			findViewById(R.id.NoImageLayout).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The selector passes the chosen option string back into choiceSelected. Its start listener
	 * launches the picker under REQUEST_PHOTO, so the picked image arrives in onActivityResult.
	 */
	private void createPhotoOp(Bundle savedInstanceState)
	{
		imageSelector = new ImageSelector(this,
			new VoyageFragmentCallbackAdapter()
			{
				@Override
				public void completed(Object result)
				{
					imageSelector.choiceSelected((String)result);
				}
			});

		imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener()
		{
			@Override
			public void start(Intent intent)
			{
				startActivityForResult(intent, REQUEST_PHOTO);
			}
		});

		if (savedInstanceState != null)
			imageSelector.restoreState(savedInstanceState);
	}
	/**
	 * First-run tooltips are chained: each one opens when the previous one closes, going caption,
	 * description, tags, then createTooltips2.
	 */
	private void createTooltips()
	{
		showTooltip(R.string.tooltipCaption, caption, new TooltipCallbackAdapter(caption)
		{
			@Override
			public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch)
			{
				super.onTooltipClose(tooltipView, fromUser, containsTouch);
				showTooltip(R.string.tooltipDescription, description, new TooltipCallbackAdapter(description)
				{
					@Override
					public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch)
					{
						super.onTooltipClose(tooltipView, fromUser, containsTouch);

						showTooltip(R.string.tooltipTags, tags, new TooltipCallbackAdapter(tags)
						{
							@Override
							public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch)
							{
								super.onTooltipClose(view, fromUser, containsTouch);
								createTooltips2();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * The second chain runs only when the share section is visible: create-products, then
	 * fit-image, then the markup seek bar.
	 */
	private void createTooltips2()
	{
		if (shareLayout.getVisibility() == View.VISIBLE)
		{
			showTooltip(R.string.tooltipShareWithPhotopia, createProducts, Tooltip.Gravity.TOP, new TooltipCallbackAdapter(createProducts)
			{
				@Override
				public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch)
				{
					super.onTooltipClose(tooltipView, fromUser, containsTouch);

					showTooltip(R.string.tooltipFitImage, fitImage, Tooltip.Gravity.TOP, new TooltipCallbackAdapter(fitImage)
					{
						@Override
						public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch)
						{
							super.onTooltipClose(view, fromUser, containsTouch);

							showTooltip(R.string.tooltipMarkup, seekBar, Tooltip.Gravity.TOP, new TooltipCallbackAdapter(seekBar));
						}
					});
				}
			});
		}
	}
	/**
	 * Asks for confirmation using the post's caption. On OK it runs DeleteTripPostTask with the
	 * PropertyID; when that succeeds, resultCode is returned and the screen closes. The local copy
	 * holds the post that was current when delete was tapped.
	 */
	private void delete()
	{
		final TripPost post = tripPost;

		Alert alert = Alert.confirm(
			R.string.Confirm,
			MessageFormat.format(getString(R.string.fmt_confirm_delete_photo), tripPost.Caption),
			"");

		alert.setDialogIF(
			new VoyageFragmentAdapter()
			{
				@Override
				public void ok()
				{
					new DeleteTripPostTask(PhotopiaPostActivity.this,
						new VoyageFragmentAdapter()
						{
							@Override
							public void ok()
							{
								setResult(resultCode);
								finish();
							}
						}).execute(String.valueOf(post.PropertyID));
				}
			});

		alert.show(getFragmentManager(), "confirm");
	}

	/**
	 * productSection shows the markup row, and the preview button appears only when
	 * productsEnabled is also true. The percentage comes from tripPost, not from the seek bar.
	 */
	private void displayMarkup(boolean productSection, boolean productsEnabled)
	{
		if (productSection)
		{
			markupLayout.setVisibility(View.VISIBLE);
			viewProducts.setVisibility(productsEnabled ? View.VISIBLE : View.GONE);
			markupAmount.setText(tripPost.getMarkupAsInt() + "%");
		}
		else
			markupLayout.setVisibility(View.GONE);
	}
	/**
	 * Only MIME types starting with "image/" are accepted; anything else closes the screen.
	 * Clearing wasPaused makes the next onResume build the form.
	 */
	private void doGetImageFromIntent(Intent intent)
	{
		// This intent must have an image file type;

		wasPaused = false;
		String type = intent.getType();
		if (!TextUtils.isEmpty(type) && type.startsWith("image/"))
		{
			selectedImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

			tripPost = new TripPost(selectedImageUri);
			post = new Post(tripPost);

			{
				addImageToPhotoStream();
			}
		}
		else
			finish();
	}
	/**
	 * Returns 0 when the spinner is hidden, the categories have not loaded, nothing is selected,
	 * or the position is past the end of the list.
	 */
	private int getCategoryID()
	{
		int result = 0;

		if (spinner.getVisibility() == View.VISIBLE && categories != null)
		{
			final int spinnerPosition = spinner.getSelectedItemPosition();

			if (spinnerPosition >= 0 && spinnerPosition < categories.size())
				result = categories.get(spinnerPosition).CategoryID;
		}

		return result;
	}
	private void getImageFromIntent(final Intent intent, TaskListener taskListener)
	{
		// When requestReadStorage returns true the image is read at once. The handler's completed
		// callback also reads it, and its error callback reports cancellation to the caller.
		PermissionsHandler permissionHandler = new PermissionsHandler(this, new TaskListenerAdapter()
		{
			@Override
			public void completed(Object result)
			{
				doGetImageFromIntent(intent);
			}
			@Override
			public void error(String message)
			{
				taskListener.cancelled();
			}
		});

		if (permissionHandler.requestReadStorage())
			doGetImageFromIntent(intent);
	}

	/**
	 * Recomputes markup from the seek bar, five percent per step, and stores it in the field
	 * before returning it.
	 */
	private double getMarkup()
	{
		markup = (seekBar.getProgress() * 5) / 100.0;
		return markup;
	}

	/**
	 * For a content-provider URI only the dimensions are read. For a file path, EXIF supplies GPS
	 * location, capture time and width and height, with 0 for missing size tags. tripPost keeps
	 * dimensions it already has and takes these only while its width is 0.
	 */
	private void getPhotoInfo()
	{
		if (selectedImageUri != null)
		{
			if (BitmapHandler.isContentProvider(selectedImageUri))
				imageDimensions = BitmapHandler.getDimensionsFromUri(selectedImageUri);
			else
			{
				String path = BitmapHandler.getPath(this, selectedImageUri);

				try
				{
					ExifInterface exif = new ExifInterface(path);
					//Capture the GPS_LATITUDE, GPS_LATITUDE_REF, GPS_LONGITUDE and GPS_LONGITUDE_REF
					float[] latLong = new float[2];
					// getLatLong returns false when the GPS tags are absent, leaving photoLocation
					// unchanged.
					if (exif.getLatLong(latLong))
					{
						photoLocation = new Location("location");
						photoLocation.setLatitude(latLong[0]);
						photoLocation.setLongitude(latLong[1]);
					}

					String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);

					if (dateTime != null)
					{
						photoDateTime = new MultiTime();
						// EXIF stores its date as "yyyy:MM:dd HH:mm:ss", hence this pattern.
						photoDateTime.set(dateTime, "yyyy:MM:dd HH:mm:ss", true);
					}

					imageDimensions[0] = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
					imageDimensions[1] = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

				}
				catch (Exception e )
				{
					getVoyageActivityDelegate().showAlert("Unable to read file:" + selectedImageUri);
				}
			}
			if (tripPost.getImageDimensions()[0] == 0)
			{
				tripPost.ImageWidth = imageDimensions[0];
				tripPost.ImageHeight = imageDimensions[1];
			}
		}
	}

	/**
	 * Appends the author name, trimmed and lower-cased, unless the tag text already contains it as
	 * a substring. For example, tags "beach" with author "Sam" give "beach,sam", and empty tags
	 * give "sam".
	 */
	private String getTags()
	{
		String tags = this.tags.getText().toString().trim();
		String authname = Credentials.getAuthorName().trim().toLowerCase();

		if (!TextUtils.isEmpty(authname) && !tags.contains(authname))
		{
			if (!TextUtils.isEmpty(tags))
				tags += ",";
			tags += authname;
		}
		return tags;
	}

	/**
	 * Runs only for members who may select a category; otherwise both the category label and
	 * spinner are hidden. The list is fetched asynchronously and shown by name.
	 */
	private void loadCategories(final int selectedCategory)
	{
		if (Credentials.getMember() != null && Credentials.getMember().canSelectCategory())
		{
			listCategoriesAsyncComm = new ListCategoriesAsyncComm(new TaskListenerAdapter()
			{
				@Override
				public void completed(Object result)
				{
					// The result can arrive after the activity is destroyed, so it is dropped
					// then.
					if (!isDestroyed())
					{
						categories = (List<Category>) result;
						List<String> items = new ArrayList<String>();
						int i = 0;
						int none = 0;
						for (Category category : categories)
						{
							// Records the spinner position of the "none" category, used as the
							// fallback selection.
							if (category.isNone())
								none = items.size();
							items.add(category.CategoryName);
						}
						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(PhotopiaPostActivity.this, android.R.layout.simple_spinner_item, items);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter);
						spinner.setVisibility(View.VISIBLE);
						if (selectedCategory == -1)
						{
							boolean found = false;
							if (!TextUtils.isEmpty(tripPost.CategoryName))
							{
								for (Category category : categories)
								{
									if (category.CategoryName.equalsIgnoreCase(tripPost.getCategoryName()))
									{
										found = true;
										break;
									}
									// i counts positions until a case-insensitive name match is
									// found; when there is no match, it is replaced by the none
									// position below.
									i += 1;
								}
							}
							// fall back to the "none" category when the post's category isn't listed
							if (!found)
								i = none;
							spinner.setSelection(i);
						}
						else
							spinner.setSelection(selectedCategory);
					}
				}
			});
			listCategoriesAsyncComm.execute();
		}
		else
		{
			findViewById(R.id.category).setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
		}
	}

	@Override
	public synchronized void onConfigurationChanged(Configuration config)
	{
		// Rebuilds the layout, binding and toolbar for the new configuration, then rebuilds
		// tripPost through createTripPost and refills the form.
		super.onConfigurationChanged(config);

		setContentView(R.layout.activity_photopia_post);

		ButterKnife.bind(this);

		createToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		createTripPost();
		createDisplay();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// When the result is OK, the image is read again from the current intent, with
			// wasPaused cleared so the following onResume rebuilds the form. Any other result
			// closes the screen.
			case 10000:
				if (resultCode == RESULT_OK)
				{
					wasPaused = false;
					getImageFromIntent(getIntent(), new TaskListenerAdapter()
					{
						@Override
						public void cancelled()
						{
							finish();
						}
					});
				}
				else
					finish();
				break;
			case REQUEST_PHOTO:
				if ( resultCode == Activity.RESULT_OK)
				{
					// A returned data URI replaces the selected image; photo info is then
					// refreshed for whichever URI is selected.
					if ((data != null)  && (data.getData() != null))
						selectedImageUri = data.getData();
					getPhotoInfo();
				}
				break;
		}
	}

	public void onBackPressed()
	{
		// While there are unsaved changes, a discard confirmation is shown instead of leaving.
		if (uiHelper.isSaveEnabled())
			showConfirm(getString(R.string.ConfirmDiscardPost));
		else
			super.onBackPressed();
	}

	@OnClick(R.id.viewProducts)
	protected void viewProducts()
	{
		// Previews products with the current markup fraction and fit setting.
		startActivity(ViewProductActivity.getPreviewProductIntent(this, tripPost, markup, fitImage.isChecked() ));
	}

	private void doLogin()
	{
		// Shows the login dialog; after a successful login, it is dismissed and the save is
		// retried.
		blurLoginDialog = PhotopiaBlurLoginDialog.instance();
		blurLoginDialog.setCallback(new TaskListenerAdapter()
		{
			@Override
			public void completed(Object result)
			{
				if (!isDestroyed())
				{
					blurLoginDialog.dismiss();
					save();
				}
			}
		});
		blurLoginDialog.showDialog(this);
	}

	/**
	 * Discards the post: the local copy made for a content-provider image is deleted, and the
	 * result is RESULT_CANCELED.
	 */
	public void ok()
	{
		if (BitmapHandler.isContentProvider(selectedImageUri))
			new File(selectedImagePath).delete();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// wasPaused tells onResume not to rebuild the form after an ordinary pause.
		wasPaused = true;
		if (loginBroadcastReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(loginBroadcastReceiver);
			loginBroadcastReceiver = null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		setActionBarTitle( isEditing ? R.string.edit_photo : R.string.add_photo);

		// The form is rebuilt only on the first resume, or after wasPaused is cleared by an image
		// read. A resume after a plain pause keeps the form as the user left it.
		if (!wasPaused)
			createDisplay();

		wasPaused = false;

		if (loginBroadcastReceiver == null)
		{
			loginBroadcastReceiver = new LoginBroadcastReceiver();
			// A SAVE_READY broadcast triggers save while the screen is in the foreground.
			LocalBroadcastManager.getInstance(this).registerReceiver(loginBroadcastReceiver, new IntentFilter("com.calvero.voyage.photopia.SAVE_READY"));
		}
	}

	public void onStop()
	{
		// Pending async requests are cancelled and released when the screen stops. The receiver is
		// unregistered here as well, in case onPause left it registered.
		super.onStop();

		if (getPayPalEmailAsyncComm != null)
		{
			getPayPalEmailAsyncComm.cancel();
			getPayPalEmailAsyncComm = null;
		}

		if (loginBroadcastReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(loginBroadcastReceiver);
			loginBroadcastReceiver = null;
		}

		if (getAllowancesAsyncComm != null)
		{
			getAllowancesAsyncComm.cancel();
			getAllowancesAsyncComm = null;
		}

		if (listCategoriesAsyncComm != null)
		{
			listCategoriesAsyncComm.cancel();
			listCategoriesAsyncComm = null;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Only the URI, path, category position, result code, editing flag and tripPost are kept.
		// The current form values are first written into tripPost, so the restore branch of
		// onCreate can rebuild post from it.
		if (selectedImageUri != null)
			savedInstanceState.putParcelable(KEY_URI, selectedImageUri);
		if (selectedImagePath != null)
			savedInstanceState.putString(KEY_IMAGE_PATH, selectedImagePath);
		if (imageSelector != null)
			imageSelector.saveState(savedInstanceState);
		// The category position is saved only when the spinner is visible; otherwise a restore
		// reads 0.
		if (spinner.getVisibility() == View.VISIBLE)
			savedInstanceState.putInt(KEY_SELECTED_CATEGORY, spinner.getSelectedItemPosition());
		savedInstanceState.putInt(KEY_RESULT_CODE, resultCode);
		savedInstanceState.putBoolean(KEY_EDITING, isEditing);
		if (tripPost != null)
		{
			tripPost.setMarkup(getMarkup());
			tripPost.setExactMatch(fitImage.isChecked());
			tripPost.setProductStateString(post.getProductState());
			tripPost.setCaptionForceTo3Bytes(caption.getText().toString().trim());
			tripPost.setDescriptionForceTo3Bytes(description.getText().toString().trim());
			tripPost.setTagsForceTo3Bytes(getTags());
			savedInstanceState.putParcelable(KEY_TRIP_POST, tripPost);
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
	}

	/**
	 * Marks the save in progress and records the button press. An edit goes to updateContent. A
	 * new post is stored through saveContent; if that fails, it clears updateInProgress and this
	 * method returns, leaving the screen open with the alert. Otherwise the result is 3 and the
	 * screen closes.
	 */
	private void saveAllowed()
	{
		updateInProgress = true;

		getVoyageActivityDelegate().trackButton(TAG, isEditing ? R.string.edit : R.string.Post);

		if (isEditing)
		{
			updateContent();
			finish();
		}
		else
		{
			voyageActivityDelegate.createProgress(getString(R.string.savingImage));

			getPhotoInfo();
			saveContent(caption.getText().toString().trim(), description.getText().toString().trim(), getTags());

			voyageActivityDelegate.cancelProgress();
			if (!updateInProgress)
				return;

			setResult(3);
			finish();
		}
	}
	/**
	 * Edits skip the allowance check. A new post checks it only when online and proceeds only
	 * while allowance exceeds use: allowance 10 with 10 used shows the exceeded alert. Offline,
	 * the save goes ahead without a check.
	 */
	private void doSave()
	{
		if (isEditing)
			saveAllowed();
		else if (Voyage.isNetworkConnected())
		{
			getAllowancesAsyncComm = new GetAllowancesAsyncComm(this, new TaskListenerAdapter()
			{
				@Override
				public void completed(Object result)
				{
					if (!isDestroyed())
					{
						Allowances allowances = (Allowances)result;
						if (allowances.getPhotopiaAllowance() > allowances.getPhotopiaUsed())
							saveAllowed();
						else
						{
							trackError("AllowanceExceeded", Credentials.memberID());
							getVoyageActivityDelegate().showAlert(
								String.format(getString(R.string.fmtPhotopiaAllowanceExceeded), allowances.getPhotopiaAllowance()));
						}
					}
				}
			});
			getAllowancesAsyncComm.execute();
		}
		else
			saveAllowed();
	}
	/**
	 * Without stored credentials the login dialog is shown first, and it calls save again after
	 * login.
	 */
	private void save()
	{
		if (Credentials.hasCredentials())
			doSave();
		else
			doLogin();
	}
	private void saveContent(String caption, String description, String tags)
	{
		try
		{
			// This local Post hides the post field; it is built from the form values, the EXIF
			// location and the selected category.
			Post post = new Post(caption, description, tags, photoLocation,
				createProducts.isChecked(), shareOnly.isChecked(), fitImage.isChecked(), selectedImagePath,
				getCategoryID());
			post.setMarkup(getMarkup());
			if (photoDateTime != null)
				post.setCreated(photoDateTime);
			post.insertOrUpdate();
			TripMonitorController.getController().sendPost();
		}
		catch (Exception e)
		{
			// Clearing the flag tells saveAllowed not to close the screen after a failure.
			updateInProgress = false;
			getVoyageActivityDelegate().showAlert(e);
		}
	}

	private void showTooltip(int resId, View view, Tooltip.Gravity location, Tooltip.Callback callback)
	{
		new PhotopiaTooltip(this, resId, view, location).showTooltip(callback);
	}

	/**
	 * Defaults the tooltip to below its anchor.
	 */
	private void showTooltip(int resId, View view, Tooltip.Callback callback)
	{
		new PhotopiaTooltip(this, resId, view, Tooltip.Gravity.BOTTOM).showTooltip(callback);
	}

	private void updateContent()
	{
		updateInProgress = true;

		// A newly picked image marks the post as modified and local.
		if (selectedImagePath != null )
		{
			tripPost.IsModified = true;
			tripPost.IsLocal = true;
		}

		post.update(
			selectedImagePath,
			caption.getText().toString().trim(),
			description.getText().toString().trim(),
			getTags(),
			photoLocation,
			createProducts.isChecked() || shareOnly.isChecked(),
			shareOnly.isChecked(),
			fitImage.isChecked(),
			getMarkup(),
			tripPost.getProductStateString(),
			getCategoryID());
		TripMonitorController.getController().sendPost();
		finish();
	}

	/**
	 * Stores the email through an async request and, when it completes and the activity still
	 * exists, continues the save.
	 */
	private void updatePayPalEmail(String email)
	{
		updatePayPalEmailAsyncComm = new UpdatePayPalEmailAsyncComm(this, email, new TaskListenerAdapter()
		{
			@Override
			public void completed(Object result)
			{
				if (!isDestroyed())
					doSave();
			}
		});
		updatePayPalEmailAsyncComm.execute();
	}

	/**
	 * Registered in onResume for the SAVE_READY action; every broadcast it receives starts a save.
	 */
	private class LoginBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			save();
		}
	}

	/**
	 * Hides the keyboard for its anchor view when a tooltip is shown or closed. The chained
	 * subclasses call super in onTooltipClose so the keyboard stays hidden while they open the
	 * next tooltip.
	 */
	private class TooltipCallbackAdapter implements Tooltip.Callback
	{
		private View anchor;

		private TooltipCallbackAdapter(View anchor)
		{
			this.anchor = anchor;
		}

		@Override
		public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch)
		{
			Voyage.hideKeyboard(anchor);
		}

		@Override
		public void onTooltipFailed(Tooltip.TooltipView tooltipView)
		{

		}

		@Override
		public void onTooltipHidden(Tooltip.TooltipView tooltipView)
		{

		}

		@Override
		public void onTooltipShown(Tooltip.TooltipView tooltipView)
		{
			Voyage.hideKeyboard(anchor);
		}
	}
}
