/*
 * Plays one video from a URL in the arguments with an EMVideoView, and acts as the play controller
 * for a VideoControlsIF (pcf) that shows the time and the play/pause icon. The lifecycle drives
 * playback: onActivityCreated sets the URI and listeners, onStart plays or resumes at the saved
 * position, onPause pauses and records that position, and onStop stops playback. While the video
 * plays, a Handler runnable pushes the current position to pcf every second and stops rescheduling
 * itself once playback halts. On completion the fragment is marked rewound and shows a replay
 * view; togglePlayPause or a tap on replay starts the video again. Several methods have empty
 * bodies that subclasses can override.
 */
package com.calvero.voyage.ui.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.PlayControllerIF;
import com.calvero.voyage.ui.VideoControlsIF;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import timber.log.Timber;

public class ShowVideoFragment extends VoyageFragment
                               implements MediaPlayer.OnSeekCompleteListener, PlayControllerIF,
                                OnCompletionListener, OnPreparedListener, OnSeekCompletionListener {

    private static final String TAG = "ShimmerShowVideoFragment";
    private static final String KEY_LAST_POSITION = "lastPosition";
    public static final String KEY_SHOW_ONCE = "showOnce";
    public static final String KEY_VIDEO_HREF = "videoHref";
    public static final String KEY_TRIP_UUID = "tripUUID";
    public static final String KEY_PRODUCT_LINE = "productLine";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_TRIP_POST = "tripPost";
    public static final String KEY_TALK_PHOTO = "talkPhoto";

    /**
     * Milliseconds moved by each fastForward or rewind call.
     */
    private static final int SEEK_LENGTH = 5000;

    private MediaController mediaController;

    @BindView(R.id.video) protected EMVideoView videoView;
    private Handler timeHandler;
    private Runnable timeUpdater;

    protected String videoHref;

    @BindView(R.id.ProgressBar)
    protected ProgressBar progressBar;
    @BindView(R.id.replay)
    protected View replay;

    @Nullable
    @BindView(R.id.controls)
    protected View buyControls;
    /**
     * Never assigned in this class. timeUpdater and onCompletion check it for null, while
     * fastForward, rewind and togglePlayPause use it directly.
     */
    protected VideoControlsIF pcf;
    /**
     * True after pause(), or when a nonzero position is restored; handleStart then resumes by
     * seeking instead of starting from the beginning.
     */
    private boolean isPaused;
    /**
     * Blocks overlapping seeks until a seek-complete callback clears it; volatile because those
     * callbacks may come from another thread.
     */
    private volatile boolean isSeeking;
    /**
     * Position in ms recorded by pause(), restored by resume() and kept across recreation through
     * the saved state.
     */
    private int lastPosition;
    /**
     * Set when playback completes; isPaused() reports true while it is set, and togglePlayPause
     * restarts from this state.
     */
    private boolean isRewound;

    public static ShowVideoFragment instance(String videoHref){
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_HREF, videoHref);

        ShowVideoFragment fragment = new ShowVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Also stores the post, trip id and offset. Because getVideoHref is called on it, tripPost
     * must not be null. Only fragments built this way show buy controls.
     */
    public static ShowVideoFragment instance(TripPost tripPost, String tripUuid, int pictureNumber){
        Bundle args = new Bundle();
        args.putParcelable(KEY_TRIP_POST, tripPost);
        args.putString(KEY_VIDEO_HREF, tripPost.getVideoHref());
        args.putString(KEY_TRIP_UUID, tripUuid);
        args.putInt(KEY_OFFSET, pictureNumber);

        ShowVideoFragment fragment = new ShowVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timeHandler = new Handler();
        // Reschedules itself every second only while the video plays, so after a pause or
        // completion the chain ends until play() or onPrepared posts it again.
        timeUpdater = new Runnable() {
            @Override
            public void run() {
                if (pcf != null) {
                    pcf.setCurrentTime(videoView.getCurrentPosition());
                }

                if (videoView.isPlaying()) {
                    timeHandler.postDelayed(this, 1000l);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_video, parent, false);
        ButterKnife.bind(this, containerView);

        // Buy controls appear only when the arguments carry a trip post, that is, when the second
        // factory was used.
        showBuyControls(getTripPost() != null);

        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            lastPosition = savedInstanceState.getInt(KEY_LAST_POSITION);
        }

        videoHref = getArguments().getString(KEY_VIDEO_HREF);

        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnSeekCompletionListener(this);

        // An empty or missing href closes the hosting activity instead of attempting playback.
        if (TextUtils.isEmpty(videoHref)) {
            getActivity().finish();
        }
        else {
            videoView.setVideoURI(Uri.parse(videoHref));
            // A nonzero restored position marks the video as paused so onStart goes through
            // resume(). For example, a position saved at 42000 ms is sought to before playback
            // starts.
            if (lastPosition != 0) {
                isPaused = true;
            }
        }
    }

    @Override
    public void onStart() {
        Timber.d("onStart");
        super.onStart();
        handleStart();
    }

    protected void handleStart() {

        if (isPaused) {
            resume();
        }
        else {
            play();
        }
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        super.onPause();
        handlePause();
    }

    /**
     * Removing the updater stops the time ticks while the fragment is paused.
     */
    protected void handlePause() {
        pause();
        timeHandler.removeCallbacks(timeUpdater);
    }

    @Override
    public void onStop() {
        Timber.d("onStop");
        super.onStop();
        handleStop();
    }

    protected void handleStop() {
        videoView.stopPlayback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the position recorded by the most recent pause().
        outState.putInt(KEY_LAST_POSITION, lastPosition);
        super.onSaveInstanceState(outState);
    }

    protected TripPost getTripPost(){
        Bundle args = getArguments();
        return args.getParcelable(KEY_TRIP_POST);
    }

    protected void showBuyControls(boolean showCart){
        if (buyControls != null) {
            buyControls.setVisibility(showCart ? View.VISIBLE : View.GONE);
        }
    }

    protected void updatePlaybackState(){
    }

    @Override
    public int currentDisplayStateIndex() {
        return 0;
    }

    @Override
    public boolean isPaused() {
        // Rewound counts as paused, so controls show the play state after the video ends.
        return isPaused || isRewound;
    }

    @Override
    public void nextInfoState() {
    }

    @Override
    public void showCart() {
    }

    @Override
    public void showPhoto() {
    }

    @Override
    public void fastForward() {
        if (!isSeeking) {
            // Forward seeks must land before the end. At 10000 ms with a duration of 12000, the
            // target of 15000 is ignored. A failed seek clears the flag here so later seeks are
            // not blocked.
            final int seekTo = videoView.getCurrentPosition() + SEEK_LENGTH;
            if (seekTo < videoView.getDuration()) {
                try {
                    isSeeking = true;
                    videoView.seekTo(seekTo);
                    pcf.setCurrentTime(seekTo);
                } catch (Exception e) {
                    isSeeking = false;
                }
            }
        }
    }

    @Override
    public void rewind() {
        if (!isSeeking) {
            // The target must be above zero. At 3000 ms the target of -2000 does nothing instead
            // of jumping to the start.
            final int seekTo = videoView.getCurrentPosition() - SEEK_LENGTH;
            if (seekTo > 0) {
                isSeeking = true;
                videoView.seekTo(seekTo);
                pcf.setCurrentTime(seekTo);
            }
        }
    }

    @OnClick(R.id.replay)
    protected void replay(){
        replay.setVisibility(View.GONE);
        videoHref = getArguments().getString(KEY_VIDEO_HREF);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(Uri.parse(videoHref));
        play();
    }

    @Override
    public void pause() {
        videoView.pause();
        // The position is read after pausing, so it matches the frame where playback stopped.
        lastPosition = videoView.getCurrentPosition();
        isPaused = true;
        updatePlaybackState();
    }

    protected void play(){

        videoView.start();
        // Posting the updater at once refreshes the time immediately; it keeps rescheduling itself
        // while playing.
        timeHandler.post(timeUpdater);
        isPaused = false;
        updatePlaybackState();
    }

    private void resume(){
        // Seeks back to the recorded position before starting, which is how onStart continues
        // where pause() stopped.
        videoView.seekTo(lastPosition);
        play();
    }

    @Override
    public boolean togglePlayPause() {

        // After completion, a toggle hides replay and restarts playback. The return value is the
        // new paused state: false after play(), true after pause().
        if (isRewound){
            replay.setVisibility(View.GONE);
            timeHandler.post(timeUpdater);
            isRewound = false;
            play();
        }
        else if (isPaused){
            play();
        }
        else {
            pause();
        }

        pcf.setPlayPauseIcon();
        return isPaused;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Two seek-complete callbacks exist, one from MediaPlayer and one from the video view;
        // either one clears the flag.
        isSeeking = false;
    }

    @Override
    public void onCompletion() {
        // Stops the time updates and shows replay; the pcf null check lets completion happen
        // before any controller is attached.
        isRewound = true;
        replay.setVisibility(View.VISIBLE);
        timeHandler.removeCallbacks(timeUpdater);
        if (pcf != null) {
            pcf.setPlayPauseIcon();
        }
    }

    @Override
    public void onPrepared() {
        progressBar.setVisibility(View.GONE);
        timeHandler.post(timeUpdater);
        createPlaybackControls();
        play();
    }

    @Override
    public void onSeekComplete() {
        isSeeking = false;
    }

    protected void createPlaybackControls() {
    }
}
