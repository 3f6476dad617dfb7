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
     * The feed is read by ReadRssTask. This method only starts the task.
     */
    @Override
    protected void doWakefulWork(Intent intent) {
        ReadRssTask task = new ReadRssTask(this, RssItem.FEED_URL);
        task.execute();
    }
}
