/*
 * Shows a trip post's image next to a product pane so the user can preview how the image would be
 * cropped, and optionally bordered, for each printable product, see its price, add it to the cart
 * and read or post comments. onCreateView inflates the layout, reads the cart, video and print
 * flags from the arguments and builds the product pane. onActivityCreated then either fetches the
 * image bytes with GetImageTask or, with a bitmap supplied through init, goes straight to
 * createDisplay. createDisplay loads a product list, from the post's product line or from the
 * store, filters it by image size and ratio, and selects an initial product. productSelected
 * redraws the crop overlay onto a canvas that wraps the bitmap shown in imageView. The image
 * bitmap, that canvas, the product list and the selected product are shared by these steps, and
 * onStop drops the bitmap and cancels pending work.
 */
package com.calvero.voyage.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvero.voyage.BuildConfig;
import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.ad.HorizontalAdView;
import com.calvero.voyage.api.ServerRepository;
import com.calvero.voyage.cart.MobileProductPaneView;
import com.calvero.voyage.cart.ProductPaneListener;
import com.calvero.voyage.cart.ProductPaneView;
import com.calvero.voyage.cart.VoyageCartManager;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.media.ScaleImageView;
import com.calvero.voyage.model.Comment;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.ui.dialog.GetMessageDialog;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.task.AddCommentAsyncComm;
import com.calvero.voyage.task.GetImageTask;
import com.calvero.voyage.task.GetMyPhotosProductsTask;
import com.calvero.voyage.task.ListCommentsAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.AnimationAdapter;
import com.calvero.voyage.ui.LoadManager;
import com.calvero.voyage.ui.adapter.CommentsAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ViewProductFragment extends VoyageFragment implements Constants, ProductPaneListener {

    /**
     * Duration in milliseconds of the slide animations used for the social layout.
     */
    protected static final long ANIMATION_DURATION = 100;
    public static final String KEY_FIT_IMAGE = "fitImage";
    public static final String KEY_DISPLAY_COMMENTS = "displayComments";
    public static final String KEY_FROM_CART = "fromCart";
    public static final String KEY_TRIP_POST = "tripPost";
    public static final String KEY_PRODUCT_ID = "productID";
    protected static final String KEY_FROM_VIDEO = "fromVideo";
    public static final String KEY_MARKUP = "markup";
    public static final String KEY_PRODUCT_LINE = "productLine";
    protected static final String KEY_ANIMATE_INFO = "animate";
    public static final String KEY_ORDER_PRINT = "orderPrint";
    private static final String TAG = "ViewProductFragment";
    /**
     * Bundle key under which imageDimensions is saved and restored.
     */
    private static final String KEY_DIMENSIONS = "price";
    private static final String KEY_LAST_COMMENT_ID = "lastCommentID";
    /**
     * Bundle key for the my-photos products option, declared here for callers building the
     * arguments.
     */
    public static final String KEY_USE_MY_PHOTO_PRODUCTS = "myPhotoProducts";


    /**
     * Product whose crop is currently drawn; it is set at the end of productSelected and read by
     * the add-to-cart and borders listeners.
     */
    protected Product selectedProduct;
    protected ProductPaneView ppv;
    protected int layoutResID;
    protected View containerView;
    protected View showProducts;
    protected TextView cartQuantity;
    private ImageView promoImage;
    protected TextView price;
    protected TextView description;
    protected TextView dimensions;
    protected View addToCart;
    protected View cart;
    /**
     * Markup passed to pricing; -1 means none was supplied, and isProductPreview treats any other
     * value as a product preview.
     */
    protected double markup;
    /**
     * Products currently offered; createAvailableProducts replaces this with the list filtered for
     * the image.
     */
    protected ArrayList<Product> products;
    protected boolean orderPrint;
    /**
     * Full-size image that is drawn onto imageCanvas; initProductDisplay does nothing while it is
     * null.
     */
    protected Bitmap bm;
    private ProgressBar progressBar;
    protected TripPost tripPost;
    /**
     * Two pixel sizes of the image, read from the trip post or, when the first is 0, from the
     * image data; used for the size limit and aspect ratio.
     */
    protected int[] imageDimensions;
    protected TextView originalPrice;
    protected CheckBox cropWithBorders;
    protected boolean isBuyingView;
    protected boolean displayComments;
    private boolean fitImage;
    protected boolean fromCart;
    /**
     * JPEG-style thumbnail bytes built once in displayImage and handed to the cart when a product
     * is added.
     */
    protected byte[] thumbnailData;
    protected boolean fromVideo;
    /**
     * Comment ID taken from the first element of the latest comment result; sent with both list
     * and add requests and saved across recreation.
     */
    private int lastCommentID;
    /**
     * When true, showing the social layout slides it in; it becomes true after the layout has been
     * slid out once.
     */
    protected boolean animateInfo;
    protected String currentProductCategory;
    private CompositeDisposable compositeDisposable;
    protected com.calvero.voyage.media.ScaleImageView imageView;
    protected View socialLayout;
    protected View commentLayout;
    protected TextView commentCount;
    protected View layoutComments;
    protected View play;
    /**
     * Canvas wrapping the bitmap shown in imageView, so all crop and border drawing appears on
     * screen after imageView.invalidate().
     */
    private Canvas imageCanvas;
    private Paint cropPaint = new Paint();
    private Paint boundaryPaint = new Paint();
    private Paint whitePaint = new Paint();
    private CommentsAdapter commentsAdapter;
    /**
     * Comments shown in the chat list, newest result batch first; the same list object is handed
     * to the adapter in handleChat.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    protected GetImageTask imageTask;
    private AddCommentAsyncComm addCommentAsyncComm;
    private ListCommentsAsyncComm listCommentsAsyncComm;


    public Bitmap getBitmap() {
        return bm;
    }

    protected boolean isProductPreview() {
        // Example: markup 1.2 makes this a preview, while the -1 set when no markup argument or
        // saved value exists does not.
        return markup != -1;
    }

    private boolean isFitImage() {
        // A preview follows the fitImage argument, while any other view follows the post's
        // exact-match flag; the result decides whether products are filtered by ratio.
        return isProductPreview() && fitImage || !isProductPreview() && tripPost.isExactMatch();
    }

    /**
     * Builds a fragment for a post opened from the cart; KEY_FROM_CART is always set, and a
     * product ID of 0 also marks it as coming from a video.
     */
    public static ViewProductFragment instance(TripPost tripPost, int productId) {

        Bundle b = new Bundle();
        b.putBoolean(KEY_FROM_CART, true);
        b.putBoolean(KEY_FROM_VIDEO, productId == 0);
        b.putInt(KEY_PRODUCT_ID, productId);
        b.putParcelable(KEY_TRIP_POST, tripPost);

        ViewProductFragment vpf = new ViewProductFragment();
        vpf.setArguments(b);
        return vpf;
    }

    public void setProductPaneView(@NonNull ProductPaneView ppv, int layoutResID) {
        this.ppv = ppv;
        this.layoutResID = layoutResID;
    }

    /**
     * Shows the promo thumbnail only when the post has a nonzero promo ID, the promo is found and
     * the layout contains a promoImage view.
     */
    protected void setPromoImage() {

        if (tripPost.getPromoID() != 0) {
            Promo promo = Promo.getPromo(tripPost.getPromoID());
            if (promo != null) {
                promoImage = containerView.findViewById(R.id.promoImage);
                if (promoImage != null) {
                    promoImage.setVisibility(View.VISIBLE);
                    GlideManager.glide(this, promo.getThumbnailHref(), promoImage, false);
                }
            }
        }
    }

    /**
     * The path that neither comes from the cart nor from a video relies on this having run before
     * onActivityCreated, since createDisplay reads tripPost and needs bm to draw.
     */
    public void init(@NonNull Bitmap bm, @NonNull TripPost tripPost) {
        this.imageDimensions = tripPost.getImageDimensions();
        this.bm = bm;
        this.tripPost = tripPost;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ppv is already set here because onCreateView, which creates the pane, runs before
        // onActivityCreated.
        ppv.setProductSelectedListener(this);
        thumbnailData = null;
        cropPaint.setColor(Voyage.getResourceColor(R.color.blue));
        cropPaint.setStrokeWidth(4);
        cropPaint.setStyle(Paint.Style.STROKE);
        boundaryPaint.setColor(Voyage.getResourceColor(R.color.darksemitransparent));
        boundaryPaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Voyage.getResourceColor(R.color.white));
        whitePaint.setStyle(Paint.Style.FILL);

        // After recreation the bitmap is not saved, so the state is read back and the image is
        // fetched again through restoreImage.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MARKUP)) {
                markup = savedInstanceState.getDouble(KEY_MARKUP);
            } else {
                markup = -1;
            }

            // Flags saved only when true are restored by key presence, matching
            // onSaveInstanceState.
            lastCommentID = savedInstanceState.getInt(KEY_LAST_COMMENT_ID, 0);
            fitImage = savedInstanceState.getBoolean(KEY_FIT_IMAGE);
            imageDimensions = savedInstanceState.getIntArray(KEY_DIMENSIONS);
            tripPost = savedInstanceState.getParcelable(KEY_TRIP_POST);
            if (savedInstanceState.containsKey(KEY_FROM_CART)) {
                fromCart = true;
            }
            if (savedInstanceState.containsKey(KEY_FROM_VIDEO)) {
                fromVideo = true;
            }

            if (savedInstanceState.containsKey(KEY_ORDER_PRINT)) {
                orderPrint = true;
            }

            if (savedInstanceState.containsKey(KEY_ANIMATE_INFO)) {
                animateInfo = savedInstanceState.getBoolean(KEY_ANIMATE_INFO);
            }

            restoreImage();
        } else {

            if (getArguments() != null && getArguments().containsKey(KEY_MARKUP)) {
                markup = getArguments().getDouble(KEY_MARKUP);
            } else {
                markup = -1;
            }

            // fromCart and fromVideo were already set from the arguments in onCreateView, which is
            // why the branch below can use them.
            displayComments = getArguments().getBoolean(KEY_DISPLAY_COMMENTS);
            orderPrint = getArguments().containsKey(KEY_ORDER_PRINT);
            fitImage = getArguments().containsKey(KEY_FIT_IMAGE) && getArguments().getBoolean(KEY_FIT_IMAGE);
            animateInfo = getArguments().containsKey(KEY_ANIMATE_INFO) && getArguments().getBoolean(KEY_ANIMATE_INFO);

            // if the image came from the cart or video, bm will be null and has to be regenerated
            if (fromCart || fromVideo) {
                tripPost = getArguments().getParcelable(KEY_TRIP_POST);

                if (checkFileExists()) {
                    // A missing local file stops here with an alert; otherwise the image is
                    // downloaded or read and createDisplay runs when it arrives.
                    getVoyageActivityDelegate().showActionAndStatus(false);
                    createImage();
                } else {
                    showAlert(getString(R.string.image_missing));
                }

            } else {
                createDisplay();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(R.layout.fragment_image_post, container, false);

        // These flags are set by key presence only, so an argument stored as false still turns the
        // flag on.
        fromCart = getArguments() != null && getArguments().containsKey(KEY_FROM_CART);
        fromVideo = getArguments() != null && getArguments().containsKey(KEY_FROM_VIDEO);
        orderPrint = getArguments() != null && getArguments().containsKey(KEY_ORDER_PRINT);

        if (orderPrint || fromCart || fromVideo) {
            // The progress bar is looked up only for these modes; elsewhere it stays null and
            // showProgressBar does nothing.
            progressBar = containerView.findViewById(R.id.ProgressBar);
        }

        imageView = containerView.findViewById(R.id.BigImage);
        displayChatControls(true);
        displayDefaultBuyingView();

        HorizontalAdView hav = new HorizontalAdView();
        ViewGroup adHolder = containerView.findViewById(R.id.ad_fragment);
        adHolder.addView(hav.createView(inflater, container));

        createBordersButton();

        // Any pane set earlier through setProductPaneView is replaced here by a new
        // MobileProductPaneView.
        createProductPaneView(inflater, container);
        return containerView;
    }

    protected void createProductPaneView(LayoutInflater le, ViewGroup vg) {
        ppv = new MobileProductPaneView();
        ViewGroup productPane = containerView.findViewById(R.id.product_pane);
        productPane.addView(ppv.createView(le, vg));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a trip post there is nothing to show, so the whole activity is closed; a post
        // whose local file has gone closes just this screen.
        if (tripPost == null) {
            getActivity().finish();
        } else if (checkFileExists()) {
            displayCommentCount();
            displayFavorite();

            if (getVoyageActivityDelegate() != null) {
                getVoyageActivityDelegate().showActionAndStatus(false);
                setCartQuantity();
            }

            if (play != null) {
                play.setEnabled(true);
            }
        } else {
            back();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releasing the bitmap here means initProductDisplay will not redraw until a new bitmap is
        // created.
        bm = null;

        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }

        if (addCommentAsyncComm != null) {
            addCommentAsyncComm.cancel();
            addCommentAsyncComm = null;
        }

        if (listCommentsAsyncComm != null) {
            listCommentsAsyncComm.cancel();
            listCommentsAsyncComm = null;
        }

        // Clearing the disposable drops the pending exchange-rate request, so its callback cannot
        // touch the screen after it stops.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        Prefs.setChatIsOpen(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAST_COMMENT_ID, lastCommentID);
        outState.putIntArray(KEY_DIMENSIONS, imageDimensions);
        outState.putParcelable(KEY_TRIP_POST, tripPost);
        outState.putDouble(KEY_MARKUP, markup);
        outState.putBoolean(KEY_FIT_IMAGE, fitImage);

        // Cart and video flags are written only when true because onActivityCreated restores them
        // by key presence.
        if (fromCart) {
            outState.putBoolean(KEY_FROM_CART, true);
        }
        if (fromVideo) {
            outState.putBoolean(KEY_FROM_VIDEO, true);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open comments layout and otherwise pops the back stack; returning
        // true always consumes the press.
        if (layoutComments != null && layoutComments.getVisibility() == View.VISIBLE) {
            closeChatControls();
        } else {
            getVoyageActivityDelegate().popBackStack();
        }
        return true;
    }

    private void createBordersButton() {
        cropWithBorders = containerView.findViewById(R.id.borders);

        if (cropWithBorders != null) {
            // Toggling borders redraws the current product's crop; before any product is selected
            // the toggle has no visible effect.
            cropWithBorders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (selectedProduct != null) {
                        cropRectangleAndBorders(selectedProduct);
                    }
                }
            });
        }
    }

    /**
     * Always returns a value of at least 1, longer side over shorter side, so tall and wide images
     * compare alike against product ratios. Example: 3000 and 4000 give 4000 / 3000 = 1.333 in
     * either order; with no dimensions the ratio is 1.
     */
    private float calculateAspectRatio() {
        if (imageDimensions == null) {
            return 1;
        }

        // tall images: height over width, otherwise width over height
        if (imageDimensions[0] < imageDimensions[1]) {
            return (float) imageDimensions[1] / (float) imageDimensions[0];
        } else {
            return (float) imageDimensions[0] / (float) imageDimensions[1];
        }
    }

    private void createImage() {
        // The image can only be fetched when the network is up or the post is local; otherwise the
        // no-network alert is shown and nothing is drawn.
        if (tripPost == null || !Voyage.isNetworkConnected() && tripPost.IsLocal == false) {
            // Don't bother since no data and no network
            noNetwork();
        } else {

            showProgressBar(true);

            imageTask = new GetImageTask(getActivity(), tripPost, null, new TaskListener() {

                @Override
                public void completed(Object result) {
                     // The callback may arrive after the fragment is detached, so the result is
                     // used only while it is added.
                     if (isAdded()) {
                        byte[] bytes = (byte[]) result;
                        imageDimensions = tripPost.getImageDimensions();

                        // Dimensions may be missing; read them from the image data instead
                        if (imageDimensions[0] == 0) {
                            imageDimensions = BitmapHandler.getBounds(bytes);
                        }

                        // The bitmap must exist before createDisplay, because the product display
                        // draws it onto the canvas.
                        createBitmapForDisplay(bytes);
                        createDisplay();
                        showProgressBar(false);
                    }
                }

                @Override
                public void cancelled() {
                    showProgressBar(false);
                    bm = null;
                }

                @Override
                public void error(String message) {
                    getVoyageActivityDelegate().showAlert(message);
                }
            });

            imageTask.execute(tripPost.getImageHref());
        }
    }

    /**
     * Returns true when the post has no local file path, so only posts backed by a file on the
     * device can fail this check.
     */
    private boolean checkFileExists() {
        boolean success = true;

        if (tripPost != null && tripPost.hasFilePath()) {
            File f = new File(tripPost.getImageHref());
            success = f.exists();
        }

        return success;
    }

    /**
     * Builds a new list, so origProducts is not changed by the filtering below. When
     * imageDimensions is null the list starts empty whatever limitToSize says.
     */
    private ArrayList<Product> createAvailableProducts(ArrayList<Product> origProducts,
                                                       float ratio, boolean limitToSize, boolean applyRatioFilter) {
        ArrayList<Product> produtsAvailableToImage = new ArrayList<>();

        if (imageDimensions != null) {
            int longestSide = Math.max(imageDimensions[0], imageDimensions[1]);

            // Get all the products whose longest pixel size can be accommodated for the file
            // (no enlarging). Products set at 100 can be printed from an image whose longest
            // side is 100 or longer.
            if (limitToSize) {
                for (Product p : origProducts) {
                    // Example: for an image of 2000 by 1500 the longest side is 2000, so a product
                    // needing 1800 pixels is kept and one needing 2400 is dropped.
                    if (p.getLongPixels() <= longestSide) {
                        produtsAvailableToImage.add(p);
                    }
                }

                // There has to be at least one product.
                if (produtsAvailableToImage.isEmpty()) {
                    produtsAvailableToImage.add(origProducts.get(0));
                }
            } else {
                produtsAvailableToImage.addAll(origProducts);
            }
        }

        // The ratio filter uses the tight 0.05 tolerance. Example: at image ratio 1.333 a product
        // at 1.3 stays and one at 1.5 (difference 0.167) is removed.
        if (applyRatioFilter) {
            ArrayList<Product> backupList = new ArrayList<>();
            backupList.addAll(produtsAvailableToImage);

            // Keep only the products in fairly close ratio to the image.
            produtsAvailableToImage = filterProductsByRatio(produtsAvailableToImage,
                    ratio, true);

            // If nothing is left, put the full list back.
            if (produtsAvailableToImage.isEmpty()) {
                produtsAvailableToImage = backupList;
            }
        }

        return produtsAvailableToImage;
    }

    /**
     * Computes the largest centred rectangle of the product's ratio that fits inside the bitmap,
     * then either draws the image shrunk inside a white border or draws the full image with the
     * areas outside the crop darkened. Nothing happens until displayImage has created imageCanvas,
     * while bm is null, or for a product whose ratio is not positive.
     */
    protected void cropRectangleAndBorders(Product product) {
        float ratio = product.getRatio();

        if (imageCanvas != null && bm != null && ratio > 0) {
            // Borders are drawn only in the buying view, for products that allow them, with the
            // checkbox present and ticked.
            boolean cropToBorders = (isBuyingView && cropWithBorders != null && product.allowBorders() && cropWithBorders.isChecked());

            int width = bm.getScaledWidth(imageCanvas);
            int height = bm.getScaledHeight(imageCanvas);
            int croppedWidth;
            int croppedHeight;
            int croppedX = 0;
            int croppedY = 0;

            // Locked to be height (useful for tall images)
            if (width < height) {
                croppedHeight = (int) (width * ratio);

                // Locked to be width (hard limit). 1/ratio to adjust for non square ratios
                if (croppedHeight > height) {
                    croppedHeight = height;
                    croppedWidth = (int) (croppedHeight * (1 / ratio));
                    croppedX = (width - croppedWidth) / 2;
                } else { // No crop
                    croppedWidth = width;
                    croppedY = (height - croppedHeight) / 2;
                }
            } else {
                // Wide example: width 1000, height 600, ratio 1.5 gives croppedWidth 900, which
                // fits, so croppedHeight 600 and croppedX 50. With ratio 2 the 1200 exceeds 1000,
                // so croppedWidth 1000, croppedHeight 500 and croppedY 50.
                croppedWidth = (int) (height * ratio);

                if (croppedWidth <= width) { // no crop
                    croppedHeight = height;
                    croppedX = (width - croppedWidth) / 2;
                } else {
                    croppedWidth = width;
                    croppedHeight = (int) (croppedWidth * (1 / ratio));
                    croppedY = (height - croppedHeight) / 2;
                }
            }

            // The whole canvas is painted black first so that no earlier drawing is left outside
            // the crop; the crop area is then painted white to act as the border.
            if (cropToBorders) {
                Paint black = new Paint();
                black.setColor(Voyage.getResourceColor(R.color.black));
                black.setStyle(Paint.Style.FILL);

                int widthCanvas = imageCanvas.getWidth();
                int heightCanvas = imageCanvas.getHeight();

                RectF rectF = new RectF(0, 0, widthCanvas, heightCanvas);
                imageCanvas.drawRect(rectF, black);

                rectF = new RectF(croppedX, croppedY, croppedX + croppedWidth, croppedY + croppedHeight);
                imageCanvas.drawRect(rectF, whitePaint);

                int borderPixels = product.getBorderInPixels(Math.max(width, height));
                float innerRatio;

                Bitmap srcBitmap = Bitmap.createBitmap(bm, croppedX, croppedY, croppedWidth, croppedHeight);
                int scaledWidth;
                int scaledHeight;

                // Example for a tall image: croppedWidth 600, croppedHeight 900, ratio 1.5 and a
                // 20-pixel border give an inner image of 580 by 880, centred at offset 10, 10
                // inside the crop.
                if (width < height) {
                    innerRatio = croppedWidth * ratio;
                    scaledHeight = (int) innerRatio - borderPixels;
                    scaledWidth = croppedWidth - borderPixels;
                } else {
                    scaledHeight = croppedHeight - borderPixels;
                    innerRatio = croppedHeight * ratio;
                    scaledWidth = (int) innerRatio - borderPixels;
                }

                Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledWidth, scaledHeight, false);
                int scaledX = (croppedWidth - scaledWidth) / 2;
                int scaledY = (croppedHeight - scaledHeight) / 2;

                imageCanvas.drawBitmap(dstBitmap, scaledX + croppedX, scaledY + croppedY, null);
            } else {
                // Drawing the full bitmap over the canvas wipes any overlay or border left from a
                // previously selected product.
                imageCanvas.drawBitmap(bm, 0, 0, null);
            }

            if (isBuyingView && !cropToBorders) { // Paint over the areas that will be cropped.
                RectF rectF;

                // tall photo
                if (croppedX == 0) {
                    float cropY1 = (float) (0);
                    float cropY2 = (float) (croppedY);
                    float cropX1 = (float) (croppedWidth);

                    // Paint piece above crop
                    rectF = new RectF(0, cropY1, cropX1, cropY2);
                    imageCanvas.drawRect(rectF, boundaryPaint);

                    // Paint piece below crop
                    cropY1 = (float) (croppedY + croppedHeight);
                    cropY2 = (float) (bm.getHeight());
                    rectF = new RectF(0, cropY1, cropX1, cropY2);
                    imageCanvas.drawRect(rectF, boundaryPaint);
                } else { // Make sure wide landscapes are not disorientating
                    // Paint piece to left of crop
                    float cropX1 = (float) (0);
                    float cropX2 = (float) croppedX;
                    float cropY2 = (float) (bm.getHeight());
                    rectF = new RectF(cropX1, 0, cropX2, cropY2);
                    imageCanvas.drawRect(rectF, boundaryPaint);

                    // paint piece to right of crop
                    cropX1 = (float) (croppedX + croppedWidth);
                    cropX2 = (float) bm.getWidth();
                    rectF = new RectF(cropX1, 0, cropX2, cropY2);
                    imageCanvas.drawRect(rectF, boundaryPaint);
                }

                // Paint line to indicate crop
                rectF = new RectF(croppedX, croppedY, croppedX + croppedWidth, croppedY + croppedHeight);
                imageCanvas.drawRect(rectF, cropPaint);
            }

            // The canvas draws into the bitmap already set on imageView, so the view must be
            // invalidated to show the change.
            imageView.invalidate();
        }
    }

    protected void createControls() {
        createProductVideoButton();

        originalPrice = containerView.findViewById(R.id.original_price);
        price = containerView.findViewById(R.id.price);
        description = containerView.findViewById(R.id.description);

        createDimensions();

        addToCart = containerView.findViewById(R.id.add_to_cart);

        // Share-only posts hide the product list and never get an add-to-cart listener, so nothing
        // can be bought from them.
        if (tripPost.isShareOnly()) {
            if (showProducts != null) {
                showProducts.setVisibility(View.INVISIBLE);
            }
        } else {
            addToCart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    VoyageCartManager vw = new VoyageCartManager(getActivity(), selectedProduct,
                            tripPost, null, markup, orderPrint, null);

                    // An item already in the cart with the same border choice is reported instead
                    // of being added twice. Products that need a message first ask for it in a
                    // dialog.
                    if (vw.isAlreadyInCart((cropWithBorders != null) && cropWithBorders.isChecked())) {
                        showToast(R.string.alreadyInCart);
                    } else {
                        if (selectedProduct.requiresMessage()) {
                            getProductMessage();
                        } else {
                            doAddToCart(selectedProduct, null);
                        }
                    }
                }
            });
        }

        cart = containerView.findViewById(R.id.cart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the screen was opened from the cart, the cart button goes back rather than
                // opening the cart again, unless it shows a video's post. With an empty cart it
                // does nothing.
                if (fromCart && !getArguments().getBoolean(KEY_FROM_VIDEO)) {
                    onBackPressed();
                } else {
                    if (Cart.hasItems()) {
                        showCart();
                    }
                }
            }
        });

        cartQuantity = containerView.findViewById(R.id.cart_quantity);

        View back = containerView.findViewById(R.id.back);
        // On TV the back button is hidden, since it is not wired up there.
        if (Voyage.isTV()) {
            back.setVisibility(View.INVISIBLE);
        } else {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Order matters: the buying view flag must be set before the controls and product list are
     * built, because selecting the first product draws its crop using that flag.
     */
    protected void createDisplay() {

        imageView = containerView.findViewById(R.id.BigImage);
        imageView.setVisibility(View.VISIBLE);

        // Previews start in the buying view unless this is a print order.
        displayBuyingView(isProductPreview() && !orderPrint);

        createControls();
        setPromoImage();
        initProductsForProperty();
        displayInfoInitState(!isProductPreview() && !orderPrint);

        if (displayComments) {
            showCommentDisplay();
        }
    }

    protected void displayBuyingView(boolean on) {

        // Only switching the buying view off while it was on and a product is selected needs a
        // redraw, to remove the overlay or border drawn for buying.
        if (!isBuyingView || on || null == selectedProduct) {
            isBuyingView = on;
        } else {
            isBuyingView = on;
            cropRectangleAndBorders(selectedProduct);
        }
    }

    protected void displayDefaultBuyingView() {
        // Just empty as the default
    }

    protected void doAddToCart(Product product, String message) {

        VoyageCartManager vw = new VoyageCartManager(getActivity(), product, tripPost,
                thumbnailData, markup, orderPrint, message);

        // The second argument is true only for a print order on a post owned by the signed-in
        // member. The badge and toast update only when the cart manager reports the item was
        // added.
        if (vw.addCartProduct(cropWithBorders != null && cropWithBorders.isChecked(),
                orderPrint && tripPost.MemberID == Credentials.memberID())) {
            setCartQuantity();
            showToast(R.string.addedToCart);
        }
    }

    protected void getProductMessage() {

        final GetMessageDialog pmd = GetMessageDialog.instance(getString(R.string.postcardMessageRequired));

        pmd.setCallback(new TaskListenerAdapter() {

            @Override
            public void completed(Object result) {
                // The chosen product is read again when the message arrives, so a product selected
                // while the dialog was open is the one added.
                if (isAdded()) {
                    pmd.dismiss();
                    doAddToCart(selectedProduct, (String) result);
                }
            }
        });

        pmd.showDialog(getActivity());
    }

    protected void createProductVideoButton() {

    }

    /**
     * Creates a blank bitmap of the same size and config as bm and shows it, so the screen stays
     * empty until cropRectangleAndBorders draws onto it. Returns false while detached, and
     * initProductDisplay then does nothing.
     */
    private boolean displayImage() {

        if (isAdded()) {
            Bitmap img = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
            imageCanvas = new Canvas(img);

            if (thumbnailData == null) {
                // The thumbnail, bounded by 360 by 360, is built once from a copy so that bm
                // itself is not handed to BitmapHandler.
                Bitmap imageCopy = bm.copy(bm.getConfig(), false);

                BitmapHandler bitmapHandler = new BitmapHandler(imageCopy);
                thumbnailData = bitmapHandler.createThumbnailBitmap(360, 360);
            }

            setImage(img);

            // Check for products previously selected and restore the product's crop and borders
            ArrayList<Cart> cartItems = new Cart().getItemsForProperty(tripPost.PropertyID);

            if (!cartItems.isEmpty()) {
                Cart c = cartItems.get(cartItems.size() - 1);
                if (cropWithBorders != null) {
                    cropWithBorders.setChecked(c.hasBorder());
                }
                Product p = c.getProduct();

                if (p.getRatio() > 0) {
                    cropRectangleAndBorders(p);
                }
            }
            return true;
        }
        return false;
    }

    protected void createDimensions() {}

    // Discard all products whose ratio doesn't match.
    private ArrayList<Product> filterProductsByRatio(ArrayList<Product> productsDisplayed,
                                                     float ratio, boolean useSavedRatio) {
        // The 0.05 tolerance applies when useSavedRatio is true, the 0.50 tolerance otherwise.
        // Products are removed in place through the iterator, so the list passed in is the one
        // returned.
        float epsilon = (useSavedRatio) ? .05f : .50f;
        ListIterator li = productsDisplayed.listIterator();

        while (li.hasNext()) {
            Product p = (Product) li.next();
            float productRatio = p.getRatio();
            float diff = Math.abs(ratio - productRatio);

            if (diff > epsilon) {
                li.remove();
            }
        }

        return productsDisplayed;
    }

    private void initProductsForProductLine() {
        // With a loaded line that has products, the post's own products are shown without a size
        // limit and filtered by ratio only when the line forbids cropping.
        if (tripPost.getProductLine() != null && tripPost.getProductLine().hasProducts()) {
            boolean allowCrop = tripPost.getProductLine() != null ? tripPost.getProductLine().isAllowCrop() : true;
            initProductDisplay(tripPost.getProducts(), false, !allowCrop);
        } else {
            LoadManager lm = new LoadManager(getVoyageActivityDelegateContainer(), new TaskListener() {

                @Override
                public void cancelled() {}

                @Override
                public void completed(Object result) {
                    if (isAdded()) {
                        tripPost.setProductLine((ProductLine) result);
                        if (!tripPost.hasProducts()) {
                            showAlert("There are no products");
                        } else {
                            // After the line is loaded this runs again and takes the first branch,
                            // since the post now holds the line.
                            initProductsForProductLine();
                        }
                    }
                }

                @Override
                public void error(String message) {
                    if (isAdded()) {
                        showAlert(message);
                    }
                }
            });

            lm.loadProductLine(tripPost.getProductLineID());
        }
    }

    protected void initProductsForProperty() {
        // The product-line path is used only when the post has a line ID and the current locale's
        // country is US; every other case uses the store's own products.
        if (tripPost.getProductLineID() != 0 && Voyage.getCurrentLocale().getCountry().equalsIgnoreCase("US")) {
            initProductsForProductLine();
        } else {
            products = Product.getAllProductsUnordered(true, BuildConfig.MY_PHOTOS_MERCHANT_ID);
            if (products.isEmpty()) {
                // With no products stored locally they are fetched first; outside the US the
                // prices are converted from USD to EUR before the list is shown.
                GetMyPhotosProductsTask getMyPhotosProductsTask =
                        new GetMyPhotosProductsTask(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter() {
                            @Override
                            public void completed(Object result) {

                                if (isAdded()) {
                                    products = (ArrayList<Product>) result;

                                    if (!Voyage.getCurrentLocale().getCountry().equalsIgnoreCase("US")) {
                                        if (compositeDisposable == null) {
                                            compositeDisposable = new CompositeDisposable();
                                        }

                                        compositeDisposable.add(
                                                ServerRepository.instance().getExchangeRate("USD", "EUR")
                                                        .subscribe(exchangeRate -> {

                                                            for (Product p : products) {
                                                                p.convertToEUR(exchangeRate);
                                                            }

                                                            if (isAdded()) {
                                                                // The exchange-rate callback may run on another
                                                                // thread, so the display is built on the UI thread.
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        initProductDisplay(products, true, isFitImage());
                                                                    }
                                                                });
                                                            }
                                                        }, throwable -> {
                                                            if (isAdded()) {
                                                                getActivity().runOnUiThread(() -> noNetwork());
                                                            }
                                                        }));
                                    } else {
                                        initProductDisplay(products, true, isFitImage());
                                    }
                                }
                            }
                        });

                getMyPhotosProductsTask.execute();
            } else {
                initProductDisplay(products, true, isFitImage());
            }
        }
    }

    private void initProductDisplay(ArrayList<Product> prods, boolean limitToSize, boolean applyRatioFilter) {

        // Needs both an attached fragment and a bitmap; after onStop has cleared bm nothing is
        // drawn.
        if (isAdded() && bm != null) {
            if (displayImage()) {
                float ratio = calculateAspectRatio();
                products = createAvailableProducts(prods, ratio, limitToSize, applyRatioFilter);

                // From the cart the product with the stored ID is looked for. If it is missing,
                // index ends at the list size and initialProductSelected clamps it to the last
                // product; an ID of 0 selects the first.
                if (fromCart) {
                    int index = 0;
                    int startingProduct = getArguments().getInt(KEY_PRODUCT_ID);

                    if (startingProduct != 0) {
                        for (Product p : products) {
                            if (p.getProductID() == startingProduct) {
                                break;
                            } else {
                                index++;
                            }
                        }
                    }
                    initialProductSelected(tripPost, index);
                } else if (tripPost.hasProducts()) {

                    initialProductSelected(tripPost, 0);
                } else {
                    // Picks the product whose ratio is closest to the image, keeping the first of
                    // equal matches and falling back to index 0 when none is within 1. Example:
                    // image ratio 1.333 with products at 1.0, 1.5 and 1.25 selects index 2,
                    // difference 0.083.
                    float ratioDiff = 1;
                    int aspRatioSelectedIndex = 0;
                    int index = 0;

                    // Auto select the first product with the closest image ratio to what the user chose
                    for (Product p : products) {
                        float productRatio = p.getRatio();
                        float diff = Math.abs(ratio - productRatio);

                        if (diff < ratioDiff) {
                            aspRatioSelectedIndex = index;
                            ratioDiff = diff;
                        }
                        index++;
                    }

                    initialProductSelected(tripPost, aspRatioSelectedIndex);
                }
                setCartQuantity();
            }
        }
    }

    @Override
    public void ok() {
        // Called back by the product pane; rebuilds the list with the size limit and the fit-image
        // ratio filter.
        initProductDisplay(products, true, isFitImage());
    }

    protected void createBitmapForDisplay(byte[] bytes) {
        bm = BitmapHandler.createBitmapFromArray(bytes, false);
    }

    /**
     * Fetches the image again after recreation or a new post; the progress bar is passed to the
     * task only for print orders.
     */
    protected void restoreImage() {

        if (!Voyage.isNetworkConnected() && tripPost.IsLocal == false) {
            noNetwork();
        } else {
            GetImageTask niTask = new GetImageTask(getActivity(), tripPost,
                    orderPrint ? progressBar : null, new TaskListener() {

                        @Override
                        public void completed(Object result) {
                            if (isAdded()) {
                                byte[] bytes = (byte[]) result;
                                createBitmapForDisplay(bytes);
                                createDisplay();
                            }
                        }

                        @Override
                        public void cancelled() {
                            bm = null;
                        }

                        @Override
                        public void error(String message) {
                            if (isAdded()) {
                                showAlert(message);
                            }
                        }
                    });

            niTask.execute(tripPost.getImageHref());
        }
    }

    protected void noNetwork() {
        showAlert(R.string.NetworkUnavailable);
    }

    protected void showProgressBar(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void productClicked(Product product) {
        if (Voyage.isTV()) {
            addToCart.requestFocus();
        }
    }

    private void initialProductSelected(@NonNull TripPost tripPost, int initialProductsPosition) {

        // An empty product list leaves the previous selection and the pane unchanged.
        if (!products.isEmpty()) {
            // Clamp the position to the available products
            if (initialProductsPosition >= products.size()) {
                initialProductsPosition = products.size() - 1;
            }

            Product product = products.get(initialProductsPosition);

            // The price and crop are updated first, then the pane is told which position to
            // highlight and which list and category to show.
            productSelected(tripPost, product);
            ppv.selectProduct(initialProductsPosition);
            ppv.setProducts(tripPost, products, product.getCategory());

            createProductCategoriesView(product.getCategory());
        }
    }

    @Override
    public void productSelected(TripPost tp, Product product) {

        // Does nothing until createControls has found the price view. The price depends on the
        // post, the markup and whether this is a print order.
        if (price != null && tp != null) {
            price.setText(Product.currencyFormat().format(product.getFinalPrice(tp, markup, orderPrint)));
            description.setText(product.getName());

            if (tp.isDiscounted(product)) {
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(String
                        .format(getString(R.string.fmt_regular_price),
                                Product.currencyFormat().format(product.getRetailPrice())));
            } else {
                originalPrice.setVisibility(View.GONE);
            }

            showBordersButton(product.allowBorders());

            cropRectangleAndBorders(product);
            // The product is stored only after its crop is drawn, so the listeners that read
            // selectedProduct see it once it is on screen.
            selectedProduct = product;
        }
    }

    protected void setCartQuantity() {
        if (cartQuantity != null) {
            int itemCount = Cart.getCartTotalQuantity();

            // The badge is hidden at zero and otherwise shows the total quantity across cart
            // items.
            if (itemCount == 0) {
                cartQuantity.setVisibility(View.GONE);
            } else {
                cartQuantity.setText(String.valueOf(itemCount));
                cartQuantity.setVisibility(View.VISIBLE);
            }
        }
    }

    // Adjust for product creation
    protected void createProductCategoriesView(String category) {

    }

    protected void showCommentDisplay() {
        // Clearing the flag stops a later createDisplay from opening the comments again.
        displayComments = false;

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right);
        layoutComments.setVisibility(View.VISIBLE);
        layoutComments.startAnimation(animation);

        displayComments();

        Prefs.setChatIsOpen(true);
    }

    protected void setImage(Bitmap img) {
        imageView.setImageBitmap(img);
    }

    protected void displayChatControls(boolean on) {
    }

    protected void displayChatImage(boolean on) {
        if (on) {
            // With animateInfo false the layout appears at once, clearing any running animation;
            // it is false until the layout has been hidden once.
            if (animateInfo) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right);
                animation.setDuration(ANIMATION_DURATION);
                socialLayout.setVisibility(View.VISIBLE);
                socialLayout.startAnimation(animation);
            } else {
                socialLayout.clearAnimation();
                socialLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
            animation.setAnimationListener(new AnimationAdapter() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout is hidden only after the slide-out ends so the animation stays
                    // visible, and later shows slide in.
                    socialLayout.setVisibility(View.GONE);
                    animateInfo = true;
                }
            });

            animation.setDuration(ANIMATION_DURATION);
            socialLayout.startAnimation(animation);
        }
    }

    protected void displayComments() {
        // The request carries lastCommentID; updateComments moves it to the first comment of each
        // non-empty result.
        Comment comment = new Comment(0, tripPost.PropertyID, lastCommentID, null);

        listCommentsAsyncComm = new ListCommentsAsyncComm(getVoyageActivityDelegateContainer(), comment,
                new TaskListenerAdapter() {

                    @Override
                    public void completed(Object result) {
                        if (isAdded()) {
                            updateComments((List<Comment>) result);
                        }
                    }

                    @Override
                    public void error(String message) {
                        // Errors are shown whenever a delegate is still available, even if the
                        // fragment is no longer added.
                        if (getVoyageActivityDelegate() != null) {
                            getVoyageActivityDelegate().showAlert(message);
                        }
                    }
                });

        listCommentsAsyncComm.execute();
    }

    private void showBordersButton(boolean on) {
        if (cropWithBorders != null) {
            cropWithBorders.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    protected void closeChatControls() {}

    private void displayCommentCount() {
        if (socialLayout != null) {
            if (tripPost.getCommentCount() == 0) {
                commentCount.setVisibility(View.GONE);
            } else {
                commentCount.setVisibility(View.VISIBLE);

                // Counts above 99 are capped for the badge. Example: 150 comments show "99+",
                // while 0 hides the badge.
                if (tripPost.getCommentCount() > 99) {
                    commentCount.setText("99+");
                } else {
                    commentCount.setText(String.valueOf(tripPost.getCommentCount()));
                }
            }
        }
    }

    protected void displayFavorite() {

    }

    protected void displayInfoInitState(boolean showInfo) {

    }

    private void updateFavorite() {
        // Increments the stored favourite count locally and refreshes the display without any
        // request.
        tripPost.setFavoriteCount(tripPost.getFavoriteCount() + 1);
        displayFavorite();
    }

    public void updateTripPost(TripPost tp) {
        tripPost = tp;
        // The image is hidden until restoreImage has fetched the new post's bitmap and
        // createDisplay shows it again.
        imageView.setVisibility(View.INVISIBLE);
        restoreImage();
    }

    private void sendComment(final EditText comment) {
        Voyage.hideKeyboard(comment);
        String message = comment.getText().toString().trim();

        // A blank or whitespace-only message does nothing. A signed-in member without a first and
        // last name is stopped with an alert.
        if (!TextUtils.isEmpty(message)) {
            if (Credentials.hasCredentials()) {
                Member member = Credentials.getMember();
                if (TextUtils.isEmpty(member.FirstName) || TextUtils.isEmpty(member.LastName)) {
                    getVoyageActivityDelegate().showAlert(getString(R.string.commentRequiresFirstLastName));
                    return;
                }

                // The reply target defaults to the post owner. Otherwise it is the first member
                // other than the sender, searching from the end of the comment list back to its
                // start.
                int replyMemberID = tripPost.MemberID;

                if (!comments.isEmpty()) {
                    ArrayList<Comment> commentsReverse = new ArrayList<>(comments);
                    Collections.reverse(commentsReverse);

                    for (Comment c : commentsReverse) {
                        if (c.getMemberID() != member.MemberID) {
                            replyMemberID = c.getMemberID();
                            break;
                        }
                    }
                }

                Comment commentToPost = new Comment(Credentials.memberID(), tripPost.PropertyID,
                        lastCommentID, message, tripPost.getCaption(), replyMemberID);

                addCommentAsyncComm = new AddCommentAsyncComm(getVoyageActivityDelegateContainer(),
                        commentToPost, new TaskListenerAdapter() {

                    @Override
                    public void completed(Object result) {
                        if (isAdded()) {
                            comment.setText("");
                            updateComments((List<Comment>) result);
                        }
                    }

                    @Override
                    public void error(String message) {
                        if (isAdded()) {
                            getVoyageActivityDelegate().showAlert(message);
                        }
                    }
                });

                addCommentAsyncComm.execute();
            } else {
                // Without credentials the user is asked to sign in, and the same send is retried
                // with the same input once sign-in completes.
                TaskListener callback = new TaskListenerAdapter() {

                    @Override
                    public void completed(Object result) {
                        sendComment(comment);
                    }
                };
                getVoyageActivityDelegateContainer().loginWithCallback(getString(R.string.signinToComment), callback);
            }
        }
    }

    private void updateComments(List<Comment> commentList) {
        if (!commentList.isEmpty()) {
            // Each result is put in front of the existing comments, and its first element supplies
            // the new lastCommentID. The post's count becomes the size of the whole list.
            lastCommentID = commentList.get(0).getCommentID();
            comments.addAll(0, commentList);
            tripPost.setCommentCount(comments.size());
        }
        // Relies on handleChat having created commentsAdapter, and refreshes the list even when
        // the result is empty.
        commentsAdapter.notifyDataSetChanged();
    }

    protected void handleChat() {
        final EditText comment = containerView.findViewById(R.id.chatInput);

        // Layouts without a chat input get no chat wiring, and then commentsAdapter stays null.
        if (comment != null) {
            RecyclerView recycler = containerView.findViewById(R.id.recycler_chat);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentsAdapter = new CommentsAdapter(this, comments);
            recycler.setAdapter(commentsAdapter);

            comment.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter sends, and it is consumed so the input does not
                    // also get a newline; every other key is passed on.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        sendComment(comment);
                        return true;
                    }
                    return false;
                }
            });

            containerView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment(comment);
                }
            });
        }
    }
}
