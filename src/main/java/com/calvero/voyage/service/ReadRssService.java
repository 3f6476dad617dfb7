package com.calvero.voyage.service;

import android.content.Intent;

import com.calvero.voyage.store.RssItem;
import com.calvero.voyage.task.ReadRssTask;

public class ReadRssService extends WakefulIntentService {
    private static final String TAG = "ReadRssService";

    public ReadRssService() {
        super(TAG);
    }

    /**
     * The feed is read by ReadRssTask; this method waits for it, so the wake lock is held until
     * the feed is stored.
     */
    @Override
    protected void doWakefulWork(Intent intent) {
        ReadRssTask task = new ReadRssTask(this, RssItem.FEED_URL);
        try {
            task.execute().get();
        } catch (Exception e) {
            // ReadRssTask deals with its own failures; an interrupted wait just ends the work.
        }
    }
}
