/*
 * Runs a photo-posting wizard inside a ViewPager with these steps: an optional contest step, image
 * choice, caption, category, a share-or-create choice, and pricing. performInstantiateItem looks
 * up each pager position in wizardStates and calls the matching page builder. Each builder wires
 * "previous" and "next" buttons through selectPage, and adds pager listeners that send the user
 * back when a step is incomplete. The pages share tripPost, imageSelector, imageDimensions,
 * selectedImagePath and the shareNow, createNow and enterContest flags. save reads that state to
 * build a Post, store it and finish the activity. The host must forward picker results to
 * receivedImage, and call saveInstanceState, restoreState and stop as its lifecycle runs.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvero.voyage.BuildConfig;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFacesFragment;
import com.calvero.voyage.service.TripMonitorController;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.task.GetMyPhotosProductsTask;
import com.calvero.voyage.task.ListCategoriesAsyncComm;
import com.calvero.voyage.task.ListContestsWonAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.ui.adapter.BasePagerAdapter;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;
import com.calvero.voyage.ui.view.VoyageSnackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WizardPagerAdapter extends BasePagerAdapter {

    /**
     * Declaration order matters: restoreState, doSave and the caption page listener pass ordinal()
     * values to the pager as page positions.
     */
    public enum WizardState {
        Contest,
        Image,
        Caption,
        Category,
        Share,
        Pricing,
        WizardState,
        Save
    }

    /**
     * Bundle key for the subsection string; saveInstanceState writes it and restoreState reads it.
     */
    public static final String KEY_SUBSECTION = "subsection";
    /**
     * Applies to the longer side of the image: at least MIN_PIXELS but under this value shows the
     * small-image warning instead of the too-small notice.
     */
    private static final int WARNING_PIXELS = 1200;
    private static final String TAG = "WizardPagerAdapter";
    /**
     * An image whose longer side is below this is too small: showDimensions flags it and
     * createSharePage disables the "create now" button.
     */
    private static final int MIN_PIXELS = 900;

    /**
     * Keys under which saveInstanceState writes the wizard state to the Bundle and restoreState
     * reads it back.
     */
    private static final String KEY_CURRENT_STATE = "currentState";
    private static final String KEY_TRIP_POST = "tripPost";
    private static final String KEY_SHARE_NOW = "shareNow";
    private static final String KEY_CONTEST = "contest";
    private static final String KEY_ENTER_CONTEST = "enterContest";
    private static final String KEY_CREATE_NOW = "createNow";
    private static final String KEY_SELECTED_CATEGORY = "selectedCategory";
    /**
     * Full product list, taken from the local store or from GetMyPhotosProductsTask;
     * initProductDisplay filters it into filteredProducts.
     */
    private ArrayList<Product> products;
    /**
     * Markup as a fraction. The seek bar sets it in steps of 0.05, so progress 4 gives 0.20, shown
     * as "20%".
     */
    private double markup;
    /**
     * Holds width at index 0 and height at index 1. getPhotoInfo fills it, and imageTooSmall,
     * showDimensions and calculateAspectRatio read it.
     */
    private int[] imageDimensions = new int[2];
    private String photopiaTag;
    private TextView markupAmount;
    private SeekBar seekBar;

    private ArrayList<Product> filteredProducts;
    private VoyageFragment fragment;
    private WizardProductsAdapter wpa;
    private EditText captionText;
    private EditText descriptionText;
    private EditText tagsText;
    /**
     * Collects caption, description, tags, markup and image size while the user moves through the
     * pages. createImagePage creates it on first use, and saveInstanceState saves it.
     */
    private TripPost tripPost;
    private Category selectedCategory;
    /**
     * Maps pager positions to wizard steps. selectPage searches it, and performInstantiateItem
     * indexes it by position.
     */
    private WizardState[] wizardStates;
    /**
     * Local file path of the chosen image, set by createImageDisplay. saveContent refuses to save
     * while it is empty.
     */
    private String selectedImagePath;

    private View selectCategoryView;
    private View shareView;
    private Spinner spinnerCategories;
    private View pricingView;
    private View createImageView;
    /**
     * Each page keeps its own pager listener here, so a rebuilt page can remove the old one
     * through replacePageListener. The image listener is added only once.
     */
    private ImagePageListener imagePageListener;
    private ViewPager.OnPageChangeListener pricingPageListener;
    private ViewPager.OnPageChangeListener captionPageListener;
    private ViewPager.OnPageChangeListener contestPageListener;
    private ViewPager.OnPageChangeListener sharePageListener;
    private View createCaptionView;
    private View contestView;
    /**
     * Set in performInstantiateItem, so it holds the step of the page built most recently, which
     * is not always the page on screen.
     */
    private WizardState currentState = WizardState.Image;
    private ViewPager viewPager;
    private Location photoLocation;
    private MultiTime photoDateTime;
    /**
     * shareNow and createNow record the Share-page choice and go into the Post. enterContest
     * controls the contest ID. contestDecisionMade gates leaving the contest page.
     */
    private boolean shareNow;
    private boolean createNow;
    private Contest contest;
    private boolean contestDecisionMade;
    private boolean enterContest;
    private ListCategoriesAsyncComm listCategoriesAsyncComm;
    private List<Category> categories = new ArrayList<>();

    private ToggleButton fitImage;
    private ImageSelector imageSelector;
    private ImageView image;
    private View tapToChange;
    /**
     * Passed to activity.setResult just before the activity finishes after a successful save.
     */
    private int resultCode;
    private boolean directLaunch;
    private View saveButton;
    private String subsection;
    private ListContestsWonAsyncComm listContestsWonAsyncComm;

    /**
     * Stores the page map and launch options. items goes to BasePagerAdapter, and wizardStates
     * needs an entry for each position the pager instantiates.
     */
    public WizardPagerAdapter(VoyageActivityDelegateContainer delegateContainer, VoyageFragment fragment, ViewPager viewPager, WizardState[] wizardStates, int[] items, boolean directLaunch, String photopiaTag, String subsection) {
        super(delegateContainer, items);
        this.wizardStates = wizardStates;
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.directLaunch = directLaunch;
        this.photopiaTag = photopiaTag;
        this.subsection = subsection;
    }

    /**
     * Value the activity reports back through setResult once doSave succeeds.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Read when the pages are built: createContestPage needs it, and createImagePage adds the
     * image listener straight away only while it is null.
     */
    public void setContest(Contest contest) {
        this.contest = contest;
    }

    /**
     * True once the image page's view has been instantiated.
     */
    public boolean hasCreateImageView() {
        return createImageView != null;
    }

    /**
     * Keeps the view for the instantiated position's step and builds that page. Steps with no case
     * here, such as Save, get no setup.
     */
    @Override
    protected void performInstantiateItem(ViewGroup container, View view, int pos) {
        currentState = wizardStates[pos];
        switch (currentState) {
            case Image:
                createImageView = view;
                createImagePage();
                break;
            case Share:
                shareView = view;
                createSharePage();
                break;
            case Caption:
                createCaptionView = view;
                createCaptionPage();
                break;
            case Pricing:
                pricingView = view;
                createPricingPage();
                break;
            case Category:
                selectCategoryView = view;
                createCategoryPage();
                break;
            case Contest:
                contestView = view;
                createContestPage();
                break;
        }
    }

    /**
     * Shows the caption page's "next" button and gives it a click handler. The handler copies the
     * trimmed caption, description and tags into tripPost and then moves on.
     */
    private void showCaptionNext(final View next, final EditText captionText) {
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripPost.setCaptionForceTo3Bytes(captionText.getText().toString().trim());
                tripPost.setDescriptionForceTo3Bytes(descriptionText.getText().toString().trim());
                tripPost.setTagsForceTo3Bytes(tagsText.getText().toString().trim());
                // Members allowed to pick a category go to the Category page; everyone else skips
                // straight to Share.
                if (Credentials.hasCredentials() && Credentials.getMember().canSelectCategory()) {
                    selectPage(WizardState.Category);
                } else {
                    selectPage(WizardState.Share);
                }
            }
        });
    }

    /**
     * Builds the caption page: it fills the fields from tripPost, shows "next" only while the
     * caption is non-empty, and syncs the fields back into tripPost whenever the page changes.
     */
    private void createCaptionPage() {
        if (createCaptionView != null) {
            final View next = createCaptionView.findViewById(R.id.next);
            createCaptionView.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(WizardState.Image);
                }
            });
            captionText = (EditText) createCaptionView.findViewById(R.id.Title);
            descriptionText = (EditText) createCaptionView.findViewById(R.id.Description);
            tagsText = (EditText) createCaptionView.findViewById(R.id.Tags);
            // A restored or earlier tripPost fills in the fields. A saved caption also reveals
            // "next" at once, since no text-change event fires for it.
            if (tripPost != null) {
                if (!TextUtils.isEmpty(tripPost.getCaption())) {
                    captionText.setText(tripPost.getCaption());
                    showCaptionNext(next, captionText);
                }
                if (!TextUtils.isEmpty(tripPost.getDescription())) {
                    descriptionText.setText(tripPost.getDescription());
                }
                if (!TextUtils.isEmpty(tripPost.getTags())) {
                    tagsText.setText(tripPost.getTags());
                }
            }
            // Clearing the caption to blank or whitespace hides "next". Any other text shows it
            // again and rebinds its handler.
            captionText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(captionText.getText().toString().trim())) {
                        next.setVisibility(View.GONE);
                    } else {
                        showCaptionNext(next, captionText);
                    }
                }
            });
            // Replaces any earlier caption listener, so rebuilding this page leaves a single
            // caption listener on the pager.
            captionPageListener = replacePageListener(captionPageListener, new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Hides the keyboard on every page change, because the caption fields can hold
                    // focus when the user swipes away.
                    Voyage.hideKeyboard(captionText);
                    // Compares the pager position with the enum ordinal of Share. When the caption
                    // is blank at that position, the pager goes back to Caption; otherwise the
                    // fields are written into tripPost.
                    if (TextUtils.isEmpty(captionText.getText().toString().trim()) && position == WizardState.Share.ordinal()) {
                        selectPage(WizardState.Caption);
                    } else if (tripPost != null) {
                        tripPost.setCaptionForceTo3Bytes(captionText.getText().toString().trim());
                        tripPost.setDescriptionForceTo3Bytes(descriptionText.getText().toString().trim());
                        tripPost.setTagsForceTo3Bytes(tagsText.getText().toString().trim());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Builds the category page: it wires navigation, then starts the category fetch, whose result
     * fills the spinner.
     */
    private void createCategoryPage() {
        if (selectCategoryView != null) {
            spinnerCategories = (Spinner) selectCategoryView.findViewById(R.id.spinner_categories);
            selectCategoryView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(WizardState.Share);
                }
            });
            selectCategoryView.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(WizardState.Caption);
                }
            });
            // The spinner is only populated later, in createDisplay, after the fetch completes.
            listCategories();
        }
    }

    /**
     * Binds the fetched categories to the spinner and selects the item whose CategoryID matches
     * selectedCategory, so a restored choice shows again.
     */
    private void createDisplay() {
        SpinnerCategoriesAdapter sca = new SpinnerCategoriesAdapter(voyageActivityDelegateContainer.getContainerActivity(), R.layout.list_item_spinner_category, categories);
        spinnerCategories.setAdapter(sca);
        // Without a previous choice the spinner keeps its default position, which is the "none"
        // category when listCategories moved it to index 0.
        if (selectedCategory != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).CategoryID == selectedCategory.CategoryID) {
                    spinnerCategories.setSelection(i);
                    break;
                }
            }
        }
        // Records each user pick so saveInstanceState can keep it.
        spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = categories.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private int getCategoryID() {
        // Returns 0 when the spinner is hidden, nothing is selected or the position is past the list.
        if (spinnerCategories.getVisibility() == View.VISIBLE && categories != null) {
            // Takes the ID from the spinner's current position rather than from selectedCategory,
            // so saveContent gets whatever the spinner shows at save time.
            int pos = spinnerCategories.getSelectedItemPosition();
            if (pos >= 0 && pos < categories.size()) {
                return (categories.get(pos).CategoryID);
            }
        }
        return 0;
    }

    /**
     * Fetches the categories, creating the task only once. stop cancels it and clears the field,
     * and the next call then makes a new task.
     */
    private void listCategories() {
        if (listCategoriesAsyncComm == null) {
            listCategoriesAsyncComm = new ListCategoriesAsyncComm(new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    categories = (List<Category>) result;
                    // Finds the index of the first "none" category, or categories.size() if there
                    // is none. For [A, B, None, C] it stops at 2 and the list becomes [None, A, B,
                    // C]. No move is made when "none" is already first or missing.
                    int noneCategoryPos = 0;
                    for (Category category : categories) {
                        if (category.isNone()) {
                            break;
                        }
                        noneCategoryPos++;
                    }
                    // move the "none" category to the top of the list
                    if (noneCategoryPos != 0 && noneCategoryPos < categories.size()) {
                        Category noneCategory = categories.remove(noneCategoryPos);
                        categories.add(0, noneCategory);
                    }
                    createDisplay();
                }
            });
        }
        // Runs on every call, including when the page is rebuilt, even if the task object already
        // exists.
        listCategoriesAsyncComm.execute();
    }

    /**
     * Builds the contest page only when both its view and a contest exist. The user must choose to
     * enter or not before the pager lets them leave.
     */
    private void createContestPage() {
        if (contestView != null && contest != null) {
            TextView textView = (TextView) contestView.findViewById(R.id.Title);
            TextView DescriptionView = (TextView) contestView.findViewById(R.id.Description);
            TextView aTextView = (TextView) contestView.findViewById(R.id.ContestEnds);
            textView.setText(contest.getName());
            DescriptionView.setText(contest.getDescription());
            // Shows the contest end time, formatted by MultiTime as a readable local date and
            // time.
            aTextView.setText(String.format(activity.getString(R.string.fmtContestEnds),
                    new MultiTime(contest.getEndAt()).getLocalDateTimeString(MultiTime.DisplayFormats.ReadableDateTime)));
            TextView link = (TextView) contestView.findViewById(R.id.link);
            // The link opens in an in-app web view fragment, and only when the contest has a link.
            if (!TextUtils.isEmpty(contest.getLink())) {
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VoyageWebViewFragment voyageWebViewFragment = VoyageWebViewFragment.instance(contest.getLink());
                        voyageActivityDelegate.replaceFragment(voyageWebViewFragment);
                    }
                });
            }
            contestView.findViewById(R.id.enterContest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entering counts as a decision at once, but enterContest is set only after
                    // checkContestsWon confirms eligibility.
                    contestDecisionMade = true;
                    checkContestsWon();
                }
            });
            contestView.findViewById(R.id.noEnterContest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining clears enterContest, moves to the image step and adds the image
                    // listener that was held back while a contest was pending.
                    enterContest = false;
                    contestDecisionMade = true;
                    VoyageSnackbar.show(contestView, "Your image will not be entered in the contest");
                    selectPage(WizardState.Image);
                    createImagePageListener();
                }
            });
            contestPageListener = replacePageListener(contestPageListener, new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Until the user decides, any scroll snaps the pager back to the contest page.
                    // After the decision, each scroll just makes sure the image listener exists.
                    if (!contestDecisionMade) {
                        selectPage(WizardState.Contest);
                    } else {
                        createImagePageListener();
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Builds the image page: it makes sure tripPost exists with the last saved markup, sets the
     * welcome and faces labels, then builds the selector, reads photo info and shows the image.
     */
    private void createImagePage() {
        // Only the first build creates tripPost, so later rebuilds, such as from receivedImage,
        // keep what the user has already entered.
        if (tripPost == null) {
            tripPost = new TripPost();
            tripPost.setMarkup(Prefs.getLastMarkup());
        }
        if (createImageView != null) {
            View welcome = createImageView.findViewById(R.id.welcome);
            // The welcome banner shows only when the wizard was launched directly.
            welcome.setVisibility(directLaunch ? View.VISIBLE : View.GONE);
            TextView facesLabel = (TextView) createImageView.findViewById(R.id.facesLabel);
            if (TextUtils.isEmpty(subsection)) {
                facesLabel.setVisibility(View.GONE);
            } else {
                facesLabel.setVisibility(View.VISIBLE);
                facesLabel.setText(String.format(activity.getString(R.string.fmtFacesSubsection), subsection));

                // An unknown subsection name makes valueOf throw, and the label then keeps the
                // Adult icon. For example, "Family" selects the family drawable.
                PhotopiaFacesFragment.FacesState facesState = PhotopiaFacesFragment.FacesState.Adult;
                try {
                    facesState = PhotopiaFacesFragment.FacesState.valueOf(subsection);
                } catch (Exception e) {
                    // an unknown subsection keeps the default state
                }
                switch (facesState) {
                    case Adult:
                        facesLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.adult_white_192px, 0, 0, 0);
                        break;
                    case Family:
                        facesLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.faces_family_white_192px, 0, 0, 0);
                        break;
                    case Children:
                        facesLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.children_white_192px, 0, 0, 0);
                        break;
                }
            }
        }
        // Order matters: the selector must exist before getPhotoInfo reads its URI, and
        // getPhotoInfo fills imageDimensions before createImageDisplay calls showDimensions.
        createImageSelector();
        getPhotoInfo();
        createImageDisplay();
        // With a contest, the image listener waits until the user makes the contest decision.
        if (contest == null) {
            createImagePageListener();
        }
    }

    /**
     * Adds ImagePageListener to the pager at most once; later calls do nothing.
     */
    private void createImagePageListener() {
        if (imagePageListener == null) {
            imagePageListener = new ImagePageListener();
            viewPager.addOnPageChangeListener(imagePageListener);
        }
    }

    /**
     * Builds the pricing page: save and preview buttons, the fit toggle, the markup seek bar, and
     * the product list that reloads each time the page changes.
     */
    private void createPricingPage() {
        if (tripPost != null && pricingView != null) {
            pricingView.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(WizardState.Share);
                }
            });
            // Save disables itself to block repeat taps. A failed save or a cancelled login turns
            // it back on.
            saveButton = pricingView.findViewById(R.id.save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createNow = true;
                    saveButton.setEnabled(false);
                    save();
                }
            });
            Button previewProduct = (Button) pricingView.findViewById(R.id.preview);
            previewProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview gets tripPost flagged as local with the selected image URI, plus
                    // the current markup and fit choice.
                    tripPost.IsLocal = true;
                    tripPost.setImageUri(imageSelector.getSelectedImageUri());
                    Intent intent = ViewProductActivity.getPreviewProductIntentForMyPhotos(activity, tripPost, markup, fitImage.isChecked());
                    activity.startActivity(intent);
                }
            });
            // Changing the fit toggle rebuilds the filtered product list straight away.
            fitImage = (ToggleButton) pricingView.findViewById(R.id.match);
            fitImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    initProductDisplay();
                }
            });
            markupAmount = (TextView) pricingView.findViewById(R.id.markupAmount);
            seekBar = (SeekBar) pricingView.findViewById(R.id.seekBar);
            // The seek bar counts in 5 % steps. If getMarkupAsInt returns 25, progress becomes 5
            // and the label reads "25%".
            seekBar.setProgress(tripPost.getMarkupAsInt() / 5);
            markupAmount.setText((seekBar.getProgress() * 5) + "%");
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Turns progress into a fraction, so 3 gives 15 / 100 = 0.15. The value goes
                    // to tripPost, to Prefs for the next post, and to the product adapter so it
                    // redraws its prices.
                    markup = i * 5;
                    markup /= 100;
                    markupAmount.setText((i * 5) + "%");
                    tripPost.setMarkup(markup);
                    Prefs.saveLastMarkup(markup);
                    if (wpa != null) {
                        wpa.setMarkup(markup);
                        wpa.notifyDataSetChanged();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Reloads the products on every page change, not only when pricing is selected.
            pricingPageListener = replacePageListener(pricingPageListener, new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    loadProducts();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Also loads them once now, so the list is ready when the page first appears.
            loadProducts();
        }
    }

    /**
     * Builds the share page, where the user picks "create now" (goes to pricing), "share now" or
     * "share later" (both save at once).
     */
    private void createSharePage() {
        if (shareView != null) {
            shareView.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back to Category or Caption, matching the forward route in
                    // showCaptionNext.
                    if (Credentials.hasCredentials() && Credentials.getMember().canSelectCategory()) {
                        selectPage(WizardState.Category);
                    } else {
                        selectPage(WizardState.Caption);
                    }
                }
            });
            View createNowButton = shareView.findViewById(R.id.createNow);
            TextView createNowExplanation = (TextView) shareView.findViewById(R.id.createNowExplanation);
            // Uses the dimensions read by getPhotoInfo. Because of MIN_PIXELS, an image measuring
            // 800 by 600 greys out and disables "create now".
            if (imageTooSmall()) {
                createNowButton.setEnabled(false);
                createNowButton.setBackgroundColor(Voyage.getResourceColor(R.color.grey));
                createNowExplanation.setText(activity.getString(R.string.wizardTooSmall));
            } else {
                createNowButton.setEnabled(true);
                createNowExplanation.setText(activity.getString(R.string.wizardCreateNow));
                createNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createNow = true;
                        shareNow = false;
                        selectPage(WizardState.Pricing);
                    }
                });
            }
            // The share-later option is hidden while the image is being entered in a contest.
            shareView.findViewById(R.id.shareLaterLayout).setVisibility(enterContest ? View.GONE : View.VISIBLE);
            // Share now saves straight away with shareNow set. saveContent then passes true for
            // both of the Post's sharing flags.
            shareView.findViewById(R.id.shareNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createNow = false;
                    shareNow = true;
                    save();
                }
            });
            // Share later saves with both flags cleared, so no markup is stored and no
            // contest-independent share is requested.
            shareView.findViewById(R.id.shareLater).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createNow = false;
                    shareNow = false;
                    save();
                }
            });
            shareView.findViewById(R.id.selling).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoyageWebViewFragment webViewFragment = VoyageWebViewFragment.photopiaBasics();
                    voyageActivityDelegate.replaceFragment(webViewFragment);
                }
            });
            // Keeps the user off Pricing unless "create now" was chosen without "share now". The
            // check reads the scrolled position, so it applies once Pricing is reached.
            sharePageListener = replacePageListener(sharePageListener, new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if ((shareNow || !createNow) && wizardStates[position] == WizardState.Pricing) {
                        selectPage(WizardState.Share);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Shows the chosen image or the "tap to change" prompt, resolves the file path, checks the
     * extension, and decodes a preview bitmap.
     */
    private void createImageDisplay() {
        if (createImageView != null) {
            image = (ImageView) createImageView.findViewById(R.id.Image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelector.performPhotoChoices(new TaskListenerAdapter() {
                        @Override
                        public void cancelled() {
                            voyageActivityDelegate.showAlert(R.string.unable_to_read_without_permission);
                        }
                    });
                }
            });

            tapToChange = createImageView.findViewById(R.id.TapToChange);
            tapToChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelector.performPhotoChoices(new TaskListenerAdapter() {
                        @Override
                        public void cancelled() {
                            voyageActivityDelegate.showAlert(R.string.unable_to_read_without_permission);
                        }
                    });
                }
            });
            // The dimensions label stays hidden until an image is known; showDimensions reveals
            // it.
            createImageView.findViewById(R.id.dimensions).setVisibility(View.GONE);
            // With no URI, only the "tap to change" prompt shows and "next" stays in its layout
            // state.
            Uri uri = imageSelector.getSelectedImageUri();
            if (uri != null) {
                tapToChange.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                View next = createImageView.findViewById(R.id.next);
                next.setVisibility(View.VISIBLE);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPage(WizardState.Caption);
                    }
                });
                showDimensions();
                Bitmap bitmap;
                BitmapHandler bitmapHandler = new BitmapHandler();
                boolean isContent = false;
                // Content-provider URIs are copied to a file, so the rest of the wizard always
                // works with a local file path.
                if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri())) {
                    isContent = true;
                    File file = BitmapHandler.copyGooglePhotoToFile(imageSelector.getSelectedImageUri());
                    if (file != null) {
                        selectedImagePath = file.getAbsolutePath();
                    }
                } else {
                    selectedImagePath = BitmapHandler.getPath(activity, imageSelector.getSelectedImageUri());
                }
                // A null path means the file could not be resolved or copied, and the user sees an
                // alert.
                if (selectedImagePath != null) {
                    String ext = "";
                    int index = selectedImagePath.lastIndexOf(".");
                    if (index != -1) {
                        ext = selectedImagePath.substring(index + 1);
                        ext = ext.toLowerCase(Locale.US);
                    }
                    // Extension check, case-insensitive: "IMG.JPG" becomes "jpg" and passes,
                    // "photo.webp" fails, and a name with no dot gives "" and fails. A failure
                    // clears the path and hides "next".
                    if (!ext.equals("jpg") && !ext.equals("png") && !ext.equals("jpeg")) {
                        this.voyageActivityDelegate.showAlert(activity.getString(R.string.chooseJpegOrPng));
                        selectedImagePath = null;
                        next.setVisibility(View.GONE);
                    } else {
                        // Decodes at half the display width for both bounds. Rotation comes from
                        // the URI for local files and is 0 for copied content.
                        bitmap = bitmapHandler.createBitmapFromFileForDisplay(selectedImagePath,
                                Voyage.getDisplayWidth() / 2,
                                Voyage.getDisplayWidth() / 2,
                                !isContent ? BitmapHandler.getRotation(imageSelector.getSelectedImageUri()) : 0);
                        image.setImageBitmap(bitmap);
                    }
                } else if (this.voyageActivityDelegate != null) {
                    this.voyageActivityDelegate.showAlert(R.string.unable_to_read_file);
                }
            } else {
                tapToChange.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares the longer side with MIN_PIXELS, so orientation does not matter. Before
     * getPhotoInfo runs, both sides are 0 and the result is true.
     */
    private boolean imageTooSmall() {
        int larger = Math.max(imageDimensions[0], imageDimensions[1]);
        return (larger < MIN_PIXELS);
    }

    /**
     * Shows the width and height, then one of two notices: too small under MIN_PIXELS, or the
     * warning under WARNING_PIXELS. 1000 by 800 gets only the warning.
     */
    private void showDimensions() {
        TextView textView = (TextView) createImageView.findViewById(R.id.dimensions);
        textView.setText(String.format(activity.getString(R.string.fmt_wizardImageDimensions), imageDimensions[0], imageDimensions[1]));
        textView.setVisibility(View.VISIBLE);
        // Both notices are hidden first, so switching to a larger image clears an old notice.
        createImageView.findViewById(R.id.imageTooSmall).setVisibility(View.GONE);
        createImageView.findViewById(R.id.smallImageWarning).setVisibility(View.GONE);
        if (imageTooSmall()) {
            createImageView.findViewById(R.id.imageTooSmall).setVisibility(View.VISIBLE);
        } else if (Math.max(imageDimensions[0], imageDimensions[1]) < WARNING_PIXELS) {
            createImageView.findViewById(R.id.smallImageWarning).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the image selector once. A choice the user picks goes back into the selector, and
     * its photo intents start from the fragment.
     */
    private void createImageSelector() {
        if (imageSelector == null) {
            imageSelector = new ImageSelector(voyageActivityDelegateContainer, new VoyageFragmentCallbackAdapter() {
                @Override
                public void completed(Object result) {
                    imageSelector.choiceSelected((String) result);
                }
            });
            imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener() {
                @Override
                public void start(Intent intent) {
                    // Starts from the fragment with request code 10001, so the result reaches that
                    // fragment. It should then be passed to receivedImage.
                    fragment.startActivityForResult(intent, 10001);
                }
            });
        }
    }

    /**
     * Reads the size, and for file paths also the EXIF location and date, of the selected image
     * into the shared fields and tripPost. It does nothing when no image is selected.
     */
    private void getPhotoInfo() {
        if (imageSelector != null && imageSelector.getSelectedImageUri() != null) {
            // Content URIs provide only dimensions; location and date are left as they were.
            if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri())) {
                imageDimensions = BitmapHandler.getDimensionsFromUri(imageSelector.getSelectedImageUri());
            } else {
                String photoPath = BitmapHandler.getPath(activity, imageSelector.getSelectedImageUri());
                if (!TextUtils.isEmpty(photoPath)) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(photoPath);
                        float[] latLong = new float[2];
                        if (exifInterface.getLatLong(latLong)) {
                            // Latitude and longitude from EXIF go into a Location built with the
                            // provider name "location"; saveContent passes it to the Post.
                            photoLocation = new Location("location");
                            photoLocation.setLatitude(latLong[0]);
                            photoLocation.setLongitude(latLong[1]);
                        }
                        String dateTimeString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        if (dateTimeString != null) {
                            photoDateTime = new MultiTime();
                            // EXIF date strings follow the "yyyy:MM:dd HH:mm:ss" pattern used
                            // here.
                            photoDateTime.set(dateTimeString, "yyyy:MM:dd HH:mm:ss", true);
                        }
                        // A missing EXIF width or height tag gives 0 for that side.
                        imageDimensions[0] = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                        imageDimensions[1] = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    } catch (Exception e) {
                        this.voyageActivityDelegate.showAlert("Unable to read file:" + imageSelector.getSelectedImageUri());
                    }
                    // A width of 0, whether the tag is missing or reading failed, falls back to
                    // measuring the file itself.
                    if (imageDimensions[0] == 0) {
                        imageDimensions = BitmapHandler.getDimensionsFromPath(photoPath);
                    }
                }
            }
            // Copies the size into tripPost for later filtering and preview.
            tripPost.ImageWidth = imageDimensions[0];
            tripPost.ImageHeight = imageDimensions[1];
        }
    }

    /**
     * Returns the longer side divided by the shorter, so 3000 by 2000 and 2000 by 3000 both give
     * 1.5.
     */
    private float calculateAspectRatio() {
        if (imageDimensions == null) {
            return 1.0f;
        }
        return imageDimensions[0] < imageDimensions[1] ? (float) imageDimensions[1] / (float) imageDimensions[0] : (float) imageDimensions[0] / (float) imageDimensions[1];
    }

    /**
     * Rebuilds the product list for the current fit and markup settings.
     */
    private void initProductDisplay() {
        if (pricingView != null) {
            float aspectRatio = 0.0f;
            boolean fit = fitImage.isChecked();
            if (fit) {
                aspectRatio = calculateAspectRatio();
            }
            // Without fit, aspectRatio stays 0.0, and the fit flag is false as well.
            filteredProducts = Product.getAvailableProductsWithoutFill(products, tripPost.getImageDimensions(), aspectRatio, fit);
            // When fit leaves no products, the list is rebuilt without fit and a snackbar says
            // that none match.
            if (filteredProducts.isEmpty()) {
                filteredProducts = Product.getAvailableProductsWithoutFill(products, tripPost.getImageDimensions(), aspectRatio, false);
                VoyageSnackbar.show(fragment, activity.getString(R.string.no_matching_products));
            }
            RecyclerView recyclerView = (RecyclerView) pricingView.findViewById(R.id.recycler_products);
            wpa = new WizardProductsAdapter(filteredProducts, markup);
            recyclerView.setAdapter(wpa);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    /**
     * Uses stored products sorted by price for the merchant in the build config. Only an empty
     * store triggers a fetch, and the list is built once the products arrive.
     */
    private void loadProducts() {
        products = Product.getAllProductsByPrice(true, BuildConfig.MY_PHOTOS_MERCHANT_ID);
        if (products.isEmpty()) {
            GetMyPhotosProductsTask getMyProducts = new GetMyPhotosProductsTask(voyageActivityDelegateContainer, new VoyageFragmentCallbackAdapter() {
                @Override
                public void completed(Object result) {
                    products = (ArrayList<Product>) result;
                    initProductDisplay();
                }
            });
            getMyProducts.execute();
        } else {
            initProductDisplay();
        }
    }

    /**
     * Entry point for the picker result. It may run before the image page exists, so it creates
     * the selector first and rebuilds the page only when its view is there.
     */
    public void receivedImage(Intent data) {
        createImageSelector();
        imageSelector.onReceivedImage(data);
        if (createImageView != null) {
            createImagePage();
        }
    }

    /**
     * Opens the login dialog. A successful login calls save again, which then goes through doSave.
     * A cancel turns the pricing save button back on.
     */
    private void doLogin() {
        if (activity != null) {
            final PhotopiaBlurLoginDialog loginDialog = PhotopiaBlurLoginDialog.instance();
            loginDialog.setCallback(new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    // Ignores the callback once the activity is destroyed, so a dialog that
                    // outlives the activity does not save.
                    if (!activity.isDestroyed()) {
                        loginDialog.dismiss();
                        save();
                    }
                }

                @Override
                public void cancelled() {
                    if (!activity.isDestroyed() && saveButton != null) {
                        saveButton.setEnabled(true);
                    }
                }
            });
            loginDialog.showDialog(activity);
        }
    }

    /**
     * With no image chosen, returns the user to the image step. Otherwise it adds tags, stores the
     * post and finishes the activity with resultCode.
     */
    private void doSave() {
        if (imageSelector == null || imageSelector.getSelectedImageUri() == null) {
            createImageSelector();
            // Passes the ordinal of Image as a page position.
            viewPager.setCurrentItem(WizardState.Image.ordinal());
        } else {
            voyageActivityDelegate.trackButton(TAG, R.string.Post);
            String message = activity.getString(R.string.savingImage);
            voyageActivityDelegate.createProgress(message);

            // Reads the photo info again, so the location, date and size match the image chosen
            // last.
            getPhotoInfo();

            final String caption = tripPost.getCaption();
            final String description = tripPost.getDescription();
            // The author's name in lower case is always added as a tag. photopiaTag is added too
            // when present.
            StringBuilder tagBuilder = new StringBuilder(Credentials.getAuthorName().toLowerCase());
            tripPost.addTags(tagBuilder.toString());
            if (!TextUtils.isEmpty(photopiaTag)) {
                tripPost.addTags(photopiaTag.toLowerCase());
            }
            // On failure the progress is closed and save is enabled again, so the user can retry.
            if (!saveContent(caption, description, tripPost.getTags())) {
                voyageActivityDelegate.cancelProgress();
                if (saveButton != null) {
                    saveButton.setEnabled(true);
                }
                return;
            }
            // The result is set before finish() so that it reaches the calling activity.
            activity.setResult(resultCode);
            voyageActivityDelegate.cancelProgress();
            activity.finish();
        }
    }

    /**
     * Saves straight away when credentials exist; otherwise login comes first and saves on
     * success.
     */
    public void save() {
        if (Credentials.hasCredentials()) {
            doSave();
        } else {
            doLogin();
        }
    }

    /**
     * Builds a Post from the wizard state and stores it. It returns false, after sending the user
     * to the image step or showing the error, when there is no path or any step throws.
     */
    private boolean saveContent(String caption, String description, String tags) {
        if (TextUtils.isEmpty(selectedImagePath)) {
            selectPage(WizardState.Image);
            return false;
        } else {
            try {
                // The fifth argument is true if either createNow or shareNow is set. The fit flag
                // comes from the pricing toggle and the category ID from the spinner.
                Post post = new Post(caption, description, tags, photoLocation, createNow || shareNow, shareNow, fitImage.isChecked(), selectedImagePath, subsection,
                        getCategoryID());
                // The contest ID is attached only when the user chose to enter and passed the
                // eligibility check.
                if (contest != null && enterContest) {
                    post.setContestID(contest.getContestID());
                }
                // Markup is stored only for "create now" posts.
                if (createNow) {
                    post.setMarkup(markup);
                }
                // EXIF capture time, when available, sets the post's creation time.
                if (photoDateTime != null) {
                    post.setCreated(photoDateTime);
                }
                // Stores the post locally, then asks the trip monitor to send posts.
                post.insertOrUpdate();
                TripMonitorController.getController().sendPostOnly();
            } catch (Exception e) {
                voyageActivityDelegate.showAlert(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Restores the fields written by saveInstanceState and moves the pager to the saved step. The
     * bundle must contain KEY_CURRENT_STATE, because valueOf throws on a null name.
     */
    public void restoreState(Bundle savedInstanceState) {
        // The selector has to exist before it restores its own state from the bundle.
        createImageSelector();
        subsection = savedInstanceState.getString(KEY_SUBSECTION);
        currentState = WizardState.valueOf(savedInstanceState.getString(KEY_CURRENT_STATE));
        imageSelector.restoreState(savedInstanceState);
        contest = savedInstanceState.getParcelable(KEY_CONTEST);
        selectedImagePath = savedInstanceState.getString("imagePath");
        tripPost = savedInstanceState.getParcelable(KEY_TRIP_POST);
        createNow = savedInstanceState.getBoolean(KEY_CREATE_NOW);
        shareNow = savedInstanceState.getBoolean(KEY_SHARE_NOW);
        enterContest = savedInstanceState.getBoolean(KEY_ENTER_CONTEST);
        selectedCategory = savedInstanceState.getParcelable(KEY_SELECTED_CATEGORY);
        // Passes the ordinal of the restored step as a page position.
        viewPager.setCurrentItem(currentState.ordinal());
    }

    /**
     * Writes the wizard state to the bundle. Null objects are left out, and restoreState then
     * reads null for them.
     */
    public void saveInstanceState(Bundle outState) {
        outState.putString(KEY_CURRENT_STATE, currentState.name());
        outState.putString(KEY_SUBSECTION, subsection);
        if (selectedCategory != null) {
            outState.putParcelable(KEY_SELECTED_CATEGORY, selectedCategory);
        }
        if (selectedImagePath != null) {
            outState.putString("imagePath", selectedImagePath);
        }
        if (imageSelector != null) {
            imageSelector.saveState(outState);
        }
        outState.putBoolean(KEY_SHARE_NOW, shareNow);
        outState.putBoolean(KEY_CREATE_NOW, createNow);
        if (contest != null) {
            outState.putParcelable(KEY_CONTEST, contest);
        }
        outState.putBoolean(KEY_ENTER_CONTEST, enterContest);
        if (tripPost != null) {
            // Syncs tripPost with the latest markup and caption text before storing it. Tags are
            // not read back from the view here.
            tripPost.setMarkup(markup);
            if (createCaptionView != null) {
                tripPost.setCaptionForceTo3Bytes(((EditText) createCaptionView.findViewById(R.id.Title)).getText().toString().trim());
                tripPost.setDescriptionForceTo3Bytes(((EditText) createCaptionView.findViewById(R.id.Description)).getText().toString().trim());
            }
            outState.putParcelable(KEY_TRIP_POST, tripPost);
        }
    }

    /**
     * Cancels the category fetch. Clearing the field makes the next listCategories create a new
     * task.
     */
    public void stop() {
        if (listCategoriesAsyncComm != null) {
            listCategoriesAsyncComm.cancel();
            listCategoriesAsyncComm = null;
        }
    }

    /** Swaps a page's pager listener, so a page that is built again does not add a second one. */
    private ViewPager.OnPageChangeListener replacePageListener(ViewPager.OnPageChangeListener old, ViewPager.OnPageChangeListener listener) {
        // The returned listener must be stored by the caller, so the next rebuild can remove it.
        if (old != null) {
            viewPager.removeOnPageChangeListener(old);
        }
        viewPager.addOnPageChangeListener(listener);
        return listener;
    }

    /**
     * Moves the pager to the first position whose step matches. If none matches, page ends at
     * wizardStates.length and that value is passed to setCurrentItem.
     */
    private void selectPage(WizardState view) {
        int page;
        for (page = 0; page < wizardStates.length && wizardStates[page] != view; page++) {
        }
        viewPager.setCurrentItem(page);
    }

    /**
     * Marks the image for the contest, tells the user, and goes on to the image step with its
     * listener.
     */
    private void enterContest() {
        enterContest = true;
        VoyageSnackbar.show(contestView, "Your are entering this image in the contest");
        selectPage(WizardState.Image);
        createImagePageListener();
    }

    /**
     * Contests that exclude previous winners query the logged-in member's wins and let them enter
     * only when the list is empty. All other cases enter directly.
     */
    private void checkContestsWon() {
        if (contest.isNoPreviousWinners() && Credentials.hasCredentials()) {
            listContestsWonAsyncComm = new ListContestsWonAsyncComm(new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    List<?> contestsWon = (List<?>) result;
                    if (contestsWon.isEmpty()) {
                        enterContest();
                    } else {
                        enterContest = false;
                        voyageActivityDelegate.showAlert("Previous Photopia contest winners are not eligible for this contest");
                    }
                }
            });
            listContestsWonAsyncComm.execute();
        } else {
            enterContest();
        }
    }

    /**
     * Keeps the user on the image step while no image is chosen, checking on every scroll.
     */
    private class ImagePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Depends on currentState, which follows the most recently built page, and on the
            // selector having no URI.
            if ((currentState == WizardState.Image || currentState == WizardState.Caption) && imageSelector.getSelectedImageUri() == null) {
                selectPage(WizardState.Image);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
