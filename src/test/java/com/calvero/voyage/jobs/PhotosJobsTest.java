/*
 * Robolectric tests that drive the photo-posting flows end to end against the ReplacementServer's
 * in-memory store. Each test signs in through a freshly built PhotopiaMain and drives the wizard
 * or editor by clicking views. Because Robolectric only records started activities and services,
 * the tests build each started screen from its recorded intent and feed results back with
 * receiveResult. They then run the queued TripMonitor service and check the JSON post the store
 * now holds. startSignedIn must run first, since it sets the static mainController that
 * openOwnPhoto and backTo drive. The helpers find pager pages and list rows by searching the view
 * tree, and they advance the main looper so lists lay out.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.PhotopiaPostActivity;
import com.calvero.voyage.photopia.ui.activity.WizardActivity;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaContestFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMyFavoritesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMyPhotosFragment;
import com.calvero.voyage.service.TripMonitor;
import com.calvero.voyage.service.TripMonitorController;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import stubs.server.ReplacementServer;

/** Adding a photo (wizard and classic editor), editing, the background upload, My Photos, favourites, contests. */
@RunWith(RobolectricTestRunner.class)
public class PhotosJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the server started, the framework clock
        // set and the permissions granted.
        prepare();
    }

    /** The server, a wall clock for the framework, and the storage and camera permissions. */
    public static void prepare() {
        ReplacementServer.start();
        // The framework's clock (Time.setToNow dates a new post) starts near 1970 under Robolectric.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Granted on the application's shadow, so the app's permission checks for storage and
        // camera pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    // The wizard, "create now" with a markup, uploaded, then listed in My Photos.
    @Test
    public void wizardAddsAPhotoForSaleThatMyPhotosLists() throws Exception {
        PhotopiaMain main = startSignedIn("dev", "secret21");
        main.findViewById(R.id.fabTakePhoto).performClick();
        // Robolectric does not launch the wizard; it only records the intent, so the test builds
        // the WizardActivity itself from that intent.
        ShadowActivity.IntentForResult wizardStart = nextStarted(main);
        assertEquals(WizardActivity.class.getName(), wizardStart.intent.getComponent().getClassName());
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardStart.intent).setup().get();
        ViewPager pager = wizard.findViewById(R.id.pagerWizard);
        // Pages are created by the pager's adapter after setup, so page() returns null until the
        // page holding this button exists.
        Await.until("the wizard's pages", () -> page(pager, R.id.noEnterContest) != null);

        page(pager, R.id.noEnterContest).findViewById(R.id.noEnterContest).performClick();
        pickImage(wizard, page(pager, R.id.TapToChange), image(2000, 1500));
        page(pager, R.id.TapToChange).findViewById(R.id.next).performClick();
        String description = "Harbour " + UUID.randomUUID();
        fillCaption(pager, "Harbour at dawn", description);
        // Page indexes followed by both wizard tests: 0 is the contest choice, 1 the image, 2 the
        // caption, 3 the category, 4 the share choice and 5 the pricing page.
        Await.until("the category page", () -> pager.getCurrentItem() == 3);
        // The category spinner is filled after the page appears, so the test waits for at least
        // one entry before going on.
        Await.until("the categories", () -> ((Spinner) page(pager, R.id.spinner_categories).findViewById(R.id.spinner_categories)).getCount() > 0);
        page(pager, R.id.spinner_categories).findViewById(R.id.next).performClick();
        Await.until("the share page", () -> pager.getCurrentItem() == 4);
        page(pager, R.id.createNow).findViewById(R.id.createNow).performClick();
        Await.until("the pricing page", () -> pager.getCurrentItem() == 5);

        View pricing = page(pager, R.id.seekBar);
        ((SeekBar) pricing.findViewById(R.id.seekBar)).setProgress(6);
        Await.until("the postcard's earnings at 30%", () -> {
            // Each check first advances one frame so the pricing list relays out its rows with the
            // new earnings.
            frame();
            View row = rowShowing(pricing, "Postcard");
            return row != null && ((TextView) row.findViewById(R.id.earnings)).getText().toString()
                    .equals(Product.currencyFormat().format(1.05));
        });
        pricing.findViewById(R.id.save).performClick();
        Await.until("the wizard to finish", wizard::isFinishing);
        // The wizard must finish with result code 3; the test passes that code to main by hand,
        // because Robolectric does not deliver results itself.
        assertEquals(3, shadowOf(wizard).getResultCode());
        shadowOf(main).receiveResult(wizardStart.intent, 3, null);

        // Saving only asks for the TripMonitor service; runUpload runs it and returns the stored
        // JSON once it arrives.
        JsonObject uploaded = runUpload(description);
        assertEquals(0.3, uploaded.get("Markup").getAsDouble(), 1e-9);
        assertEquals("PhotoStream", uploaded.get("PostType").getAsString());
        assertEquals("Product", uploaded.get("ProductStateString").getAsString());
        assertTrue(uploaded.has("MainImage"));

        shadowOf(main).clickMenuItem(R.id.action_my_photos);
        Await.until("My Photos to list the photo", () -> listed(main, description) != null);
    }

    // The classic editor when the wizard is off; a member without automatic approval lands in My Photos.
    @Test
    public void classicEditorAddsAPhotoForSaleAndItsUploadOpensMyPhotos() throws Exception {
        // With the wizard preference off, the same button opens a system chooser instead, as the
        // next assert checks.
        Prefs.saveUsePhotoWizard(false);
        PhotopiaMain main = startSignedIn("ben", "secret12");
        main.findViewById(R.id.fabTakePhoto).performClick();
        ShadowActivity.IntentForResult chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File file = image(1200, 900);
        // Answers the chooser the way a gallery would, with the file's Uri as the result data,
        // which leads main to start the editor.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult editorStart = nextStarted(main);
        PhotopiaPostActivity editor = Robolectric.buildActivity(PhotopiaPostActivity.class, editorStart.intent).setup().get();

        String description = "Street corner " + UUID.randomUUID();
        ((EditText) editor.findViewById(R.id.Title)).setText("Street corner");
        ((EditText) editor.findViewById(R.id.Description)).setText(description);
        // The product option is tapped before the seek bar is set; the markup asserted below, 0.2,
        // comes from progress 4.
        editor.findViewById(R.id.createProducts).performClick();
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(4);
        shadowOf(editor).clickMenuItem(R.id.action_create_post);
        Await.until("the editor to finish", editor::isFinishing);
        assertEquals(3, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editorStart.intent, 3, null);

        JsonObject uploaded = runUpload(description);
        // The wizard test's post for dev is stored as "Product", while this one, for ben, is
        // stored as "Submitted".
        assertEquals("Submitted", uploaded.get("ProductStateString").getAsString());
        assertEquals(0.2, uploaded.get("Markup").getAsDouble(), 1e-9);
        Await.until("My Photos to list the photo", () -> listed(main, description) != null);
    }

    // Edit one's own photo from My Photos, then delete it.
    @Test
    public void editAndDeleteOwnPhotoFromMyPhotos() throws Exception {
        PhotopiaMain main = startSignedIn("chloe", "secret15");
        // Placed straight into the store under member 15, so My Photos for this sign-in must list
        // it after loading from the server.
        JsonObject mine = addServerPost(15, "Washing line " + UUID.randomUUID());
        // An empty caption makes the editor fall back to showing the description, which the assert
        // on the editor checks.
        mine.addProperty("Caption", "");
        shadowOf(main).clickMenuItem(R.id.action_my_photos);
        Await.until("My Photos", () -> listed(main, mine.get("Description").getAsString()) != null);

        ShadowActivity.IntentForResult editStart = openOwnPhoto(main, mine.get("Description").getAsString());
        PhotopiaPostActivity editor = Robolectric.buildActivity(PhotopiaPostActivity.class, editStart.intent).setup().get();
        assertEquals("a photo without caption shows its description", mine.get("Description").getAsString(),
                ((EditText) editor.findViewById(R.id.Description)).getText().toString());
        String description = "Swing in the rain " + UUID.randomUUID();
        ((EditText) editor.findViewById(R.id.Description)).setText(description);
        shadowOf(editor).clickMenuItem(R.id.action_update_post);
        // Updating finishes the editor at once, with no wait, unlike the create paths.
        assertTrue(editor.isFinishing());
        // Brings main back through the stop, restart and resume order and hands it the editor's
        // result code.
        backTo(main, editStart, shadowOf(editor).getResultCode());
        runUpload(description);
        // The edit must keep the same PropertyID, so the upload changed the existing post instead
        // of adding a new one.
        assertEquals(mine.get("PropertyID").getAsInt(), serverPost(description).get("PropertyID").getAsInt());
        Await.until("My Photos to show the edit", () -> listed(main, description) != null);

        ShadowActivity.IntentForResult deleteStart = openOwnPhoto(main, description);
        PhotopiaPostActivity again = Robolectric.buildActivity(PhotopiaPostActivity.class, deleteStart.intent).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_delete);
        // The delete first shows a confirmation dialog; only its positive button goes on with the
        // delete.
        Await.until("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until("the delete", again::isFinishing);
        // After the delete, the post screen finishes with code 2, and the store no longer holds a
        // post with this text.
        assertEquals(2, shadowOf(again).getResultCode());
        assertNull(serverPost(description));
        backTo(main, deleteStart, 2);
        // A row count above zero is also required, so a list that is empty or not yet laid out
        // cannot pass the check that the row is gone.
        Await.until("My Photos without the photo", () -> listed(main, description) == null
                && ((ViewGroup) myPhotos(main).getView().findViewById(R.id.menu_trip_posts_recycler)).getChildCount() > 0);
    }

    // A saved post is sent by the TripMonitor service, which notifies and broadcasts PostSent with the server's PropertyID.
    @Test
    public void tripMonitorUploadsThePendingPostAndAnnouncesIt() throws Exception {
        startSignedIn("dev", "secret21");
        String description = "Night train " + UUID.randomUUID();
        new Post("Night train", description, "train", null, true, true, false, image(1000, 800).getAbsolutePath(), 0).insertOrUpdate();
        // The post is only stored locally; sendPostOnly leads to the TripMonitor start that
        // runUpload picks up.
        TripMonitorController.getController().sendPostOnly();

        int propertyID = runUpload(description).get("PropertyID").getAsInt();
        // The broadcast must carry the PropertyID the server gave the post, not just any PostSent
        // action.
        Await.until("the PostSent broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calvero.voyage.POST_SENT".equals(i.getAction()) && i.getIntExtra("propertyID", 0) == propertyID));
        // Notification 1212 must end with the post's caption, "Night train", once the send has
        // finished.
        Await.until("the done notification", () -> shadowOf(notificationManager()).getNotification(1212) != null
                && String.valueOf(shadowOf(notificationManager()).getNotification(1212).extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("Night train"));
        // After the upload, the local copy looked up by the server's PropertyID must no longer
        // need syncing.
        assertFalse(Post.getPostByPropertyID(propertyID).isSyncRequired());
    }

    // My Photos shows the member's header, allowances and photos.
    @Test
    public void myPhotosShowsHeaderAllowancesAndPhotos() throws Exception {
        PhotopiaMain main = startSignedIn("ben", "secret12");
        String description = addServerPost(12, "Bridge " + UUID.randomUUID()).get("Description").getAsString();
        shadowOf(main).clickMenuItem(R.id.action_my_photos);
        Await.until("My Photos", () -> listed(main, description) != null);
        View view = myPhotos(main).getView();
        assertEquals("Ben Okafor", ((TextView) view.findViewById(R.id.Title)).getText().toString());
        assertEquals("https://www.gallery.example/ben", ((TextView) view.findViewById(R.id.photopiaWebPage)).getText().toString());
        // The expected count is taken from the store as it stands, so it includes the post just
        // added for member 12.
        long used = ReplacementServer.store().posts.stream().filter(p -> p.get("MemberID").getAsInt() == 12).count();
        Await.until("the allowances", () -> ((TextView) view.findViewById(R.id.photoAllowance)).getText().toString()
                .equals("Photos: " + used + " of 500 used"));
        // The auto-approval mark stays hidden for ben, the same member whose editor post is stored
        // as "Submitted".
        assertEquals(View.GONE, view.findViewById(R.id.autoApproved).getVisibility());
    }

    // My favourites from the My Photos menu.
    @Test
    public void myFavouritesListsTheFavouritedPhotos() throws Exception {
        PhotopiaMain main = startSignedIn("chloe", "secret15");
        shadowOf(main).clickMenuItem(R.id.action_my_photos);
        // The favourites item belongs to the My Photos menu, so the test waits until that fragment
        // is resumed before clicking it.
        Await.until("My Photos", () -> myPhotos(main) != null && myPhotos(main).isResumed());
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        Await.until("My favourites", () -> {
            frame();
            Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof PhotopiaMyFavoritesFragment && f.getView() != null
                    && rowShowing(f.getView(), "Mist over the lake at dawn") != null;
        });
        assertEquals(PhotopiaMain.ShowState.MyFavorites, main.getShowState());
    }

    // A member who never won enters the contest from the wizard; the entry joins the Contest feed.
    @Test
    public void contestEntryOfANeverWinnerJoinsTheContestFeed() throws Exception {
        // Contest 1 is the "Water" contest that the contest page shows; this test changes it and
        // the category list, and the finally block puts both back.
        JsonObject water = ReplacementServer.store().contests.stream().filter(c -> c.get("ContestID").getAsInt() == 1).findFirst().get();
        water.addProperty("NoPreviousWinners", true);
        List<JsonObject> categories = new ArrayList<>(ReplacementServer.store().categories);
        // The copy kept above lets the finally block restore the categories.
        ReplacementServer.store().categories.clear(); // none to pick: the entry is saved without one
        // Declared outside the try block so that the feed checks after the finally block can use
        // it; it is assigned once, which keeps it usable in the lambdas.
        PhotopiaMain main;
        String description = "Rain on the lake " + UUID.randomUUID();
        try {
            main = startSignedIn("dev", "secret21");
            main.findViewById(R.id.fabTakePhoto).performClick();
            ShadowActivity.IntentForResult wizardStart = nextStarted(main);
            WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardStart.intent).setup().get();
            ViewPager pager = wizard.findViewById(R.id.pagerWizard);
            Await.until("the contest page", () -> page(pager, R.id.enterContest) != null);
            assertEquals("Water", ((TextView) page(pager, R.id.enterContest).findViewById(R.id.Title)).getText().toString());
            String ends = ((TextView) page(pager, R.id.enterContest).findViewById(R.id.ContestEnds)).getText().toString();
            // Compares only the year of EndAt, turned into the default time zone, so the check
            // does not depend on how the label formats the date.
            assertTrue(ends, ends.contains(String.valueOf(Instant.ofEpochMilli(water.get("EndAt").getAsLong()).atZone(ZoneId.systemDefault()).getYear())));
            page(pager, R.id.enterContest).findViewById(R.id.enterContest).performClick();
            Await.until("the image page", () -> pager.getCurrentItem() == 1);
            pickImage(wizard, page(pager, R.id.TapToChange), image(1000, 750));
            page(pager, R.id.TapToChange).findViewById(R.id.next).performClick();
            fillCaption(pager, "Rain", description);
            Await.until("the category page", () -> pager.getCurrentItem() == 3);
            // With no categories, Next is tapped without picking one.
            page(pager, R.id.spinner_categories).findViewById(R.id.next).performClick();
            Await.until("the share page", () -> pager.getCurrentItem() == 4);
            View share = page(pager, R.id.shareNow);
            // For a contest entry, the share page hides the share-later choice, so sharing now is
            // the only option.
            assertEquals(View.GONE, share.findViewById(R.id.shareLaterLayout).getVisibility());
            share.findViewById(R.id.shareNow).performClick();
            Await.until("the wizard to finish", wizard::isFinishing);
            shadowOf(main).receiveResult(wizardStart.intent, 3, null);
            // The stored post must carry contest 1's ID.
            assertEquals(1, runUpload(description).get("ContestID").getAsInt());
        } finally {
            water.addProperty("NoPreviousWinners", false);
            ReplacementServer.store().categories.addAll(categories);
        }

        // After the upload, main shows a photo feed; the Contest tab on it appears only later.
        Await.until("the feed after the upload", () -> main.getFragmentManager().findFragmentById(R.id.content_frame)
                instanceof BasePhotoScrollFragment);
        View feed = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        Await.until("the Contest tab", () -> feed.findViewById(R.id.contest).getVisibility() == View.VISIBLE);
        feed.findViewById(R.id.contest).performClick();
        Await.until("the contest feed with the entry", () -> {
            frame();
            Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof PhotopiaContestFragment && f.getView() != null
                    && rowShowing(f.getView(), description) != null;
        });
    }

    // --- helpers

    static ActivityController<PhotopiaMain> mainController;

    public static PhotopiaMain startSignedIn(String user, String password) throws Exception {
        // setup() runs create, start, post-create, resume and visible, so main is in the
        // foreground before the sign-in.
        mainController = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = mainController.get();
        SignIn.as(main, user, password);
        Await.settle(300);
        return main;
    }

    public static File image(int width, int height) throws Exception {
        // A solid blue bitmap, saved as a JPEG at quality 90 into the app's files folder; the
        // random name keeps each image apart.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo-" + UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static ShadowActivity.IntentForResult nextStarted(Activity activity) {
        // A one-slot array lets the lambda keep what it read, because a lambda cannot assign to a
        // local variable.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so each call gives the
        // next recorded start, and it gives null while there is none.
        Await.until("an activity started for a result", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** The pager's page that holds the view with this id. */
    public static View page(ViewPager pager, int id) {
        // Only the pager's current children are searched, so a page the adapter has not created
        // yet gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the image page and answers the picker as the gallery does. */
    static void pickImage(WizardActivity wizard, View imagePage, File file) {
        imagePage.findViewById(R.id.TapToChange).performClick();
        ShadowActivity.IntentForResult picker = nextStarted(wizard);
        shadowOf(wizard).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The image page's Next button becomes visible only once the chosen image has been taken.
        Await.until("the chosen image", () -> imagePage.findViewById(R.id.next).getVisibility() == View.VISIBLE);
    }

    public static void fillCaption(ViewPager pager, String caption, String description) {
        // The caption page is found by its Tags field, and its Title and Description are filled
        // before Next is tapped.
        Await.until("the caption page", () -> page(pager, R.id.Tags) != null);
        View captionPage = page(pager, R.id.Tags);
        ((EditText) captionPage.findViewById(R.id.Title)).setText(caption);
        ((EditText) captionPage.findViewById(R.id.Description)).setText(description);
        captionPage.findViewById(R.id.next).performClick();
    }

    /** Starts the TripMonitor the app asked for, and waits for the server to hold the post. */
    static JsonObject runUpload(String description) {
        Intent service;
        do {
            // Each call takes the next recorded service start; other services are skipped until
            // the TripMonitor intent comes up, and the assert fails once the queue is empty.
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("TripMonitor was not started", service);
        } while (!new ComponentName(RuntimeEnvironment.getApplication(), TripMonitor.class).equals(service.getComponent()));
        // Builds the service from the app's own intent and runs onStartCommand with flags 0 and
        // start ID 1, which starts the send.
        Robolectric.buildService(TripMonitor.class, service).create().startCommand(0, 1);
        Await.until("the upload", () -> serverPost(description) != null);
        return serverPost(description);
    }

    public static JsonObject serverPost(String captionOrDescription) {
        // Matches the whole Description or the whole Caption, and gives the first match in store
        // order, or null when none matches.
        return ReplacementServer.store().posts.stream().filter(p -> captionOrDescription.equals(text(p, "Description"))
                || captionOrDescription.equals(text(p, "Caption"))).findFirst().orElse(null);
    }

    /** A post of this member, put straight into the replacement server's store. */
    static JsonObject addServerPost(int memberID, String description) {
        JsonObject p = new JsonObject();
        // IDs fall between 800000 and 899999.
        p.addProperty("PropertyID", 800000 + new Random().nextInt(100000));
        p.addProperty("MemberID", memberID);
        // The caption is the description's first word, so "Bridge <uuid>" gets the caption
        // "Bridge".
        p.addProperty("Caption", description.split(" ")[0]);
        p.addProperty("Description", description);
        p.addProperty("Visibility", "1");
        p.addProperty("ProductStateString", "ShareOnly");
        p.addProperty("FeaturedStatusString", "None");
        p.addProperty("_IsPhotopia", true);
        p.addProperty("_Created", System.currentTimeMillis());
        // Reuses the MainImage of the first stored post that has one; get() throws if no post in
        // the store has an image.
        p.addProperty("MainImage", ReplacementServer.store().posts.stream().filter(o -> o.has("MainImage")).findFirst().get().get("MainImage").getAsString());
        ReplacementServer.store().posts.add(p);
        return p;
    }

    static String text(JsonObject o, String key) {
        // Gives null both for a missing key and for an explicit JSON null, so the callers' equals
        // checks never meet a JsonNull.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The My Photos row that shows this text, once a frame has laid the list out; or null. */
    static View listed(PhotopiaMain main, String text) {
        frame();
        // Gives null while another fragment is showing or My Photos has no view yet.
        return myPhotos(main) == null ? null : rowShowing(myPhotos(main).getView(), text);
    }

    /** Lets the clock reach the next frame, so lists lay out their rows. */
    static void frame() {
        // The paused main looper moves its clock forward 20 ms and runs every task due by then,
        // such as layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static PhotopiaMyPhotosFragment myPhotos(PhotopiaMain main) {
        Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
        // Only a PhotopiaMyPhotosFragment in content_frame that already has a view counts.
        return f instanceof PhotopiaMyPhotosFragment && f.getView() != null ? (PhotopiaMyPhotosFragment) f : null;
    }

    /** The list row (a direct child of a RecyclerView) that shows this text, or null. */
    static View rowShowing(View root, String text) {
        // Depth first: inside a RecyclerView, only its direct children count as rows and are
        // checked whole; any other ViewGroup is searched further, so the first list holding the
        // text gives the row.
        if (root instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        // Needs the whole text to match exactly, not just part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the My Photos row; the post screen it starts covers PhotopiaMain, which stops. */
    static ShadowActivity.IntentForResult openOwnPhoto(PhotopiaMain main, String description) {
        listed(main, description).performClick();
        ShadowActivity.IntentForResult started = nextStarted(main);
        // Lets the started screen cover main the way it would on a device; backTo must follow
        // before main is used again.
        mainController.pause().stop();
        return started;
    }

    /** PhotopiaMain comes back when the screen it started finishes, and gets its result. */
    static void backTo(PhotopiaMain main, ShadowActivity.IntentForResult started, int resultCode) {
        // Restarts main before delivering the result and resumes it afterwards, the order in which
        // Android calls onActivityResult before onResume.
        mainController.restart();
        shadowOf(main).receiveResult(started.intent, resultCode, null);
        mainController.resume();
    }

    public static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
