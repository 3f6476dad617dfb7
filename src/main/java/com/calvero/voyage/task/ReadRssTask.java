/*
 * Refreshes the stored RSS items. It deletes every stored item, parses the feed, then fetches each
 * item's page to store its HTML and a lead image URL. A page that fails to load skips its item,
 * and any other exception ends the pass with a null result. Unless cancelled, completion records
 * the read time and broadcasts, whether or not items were saved.
 */
package com.calvero.voyage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calvero.voyage.content.RssReceivedIntentFilter;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.RssItem;
import com.calvero.voyage.util.RssParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ReadRssTask extends AsyncTask<Void, Void, List<RssItem>> {
    private static final String TAG = "ReadRssTask";

    private Context context;
    private String rssUrl;
    private List<RssItem> rssItems;
    private Document htmlDocument;

    public ReadRssTask(Context context, String rssUrl) {
        this.context = context;
        this.rssUrl = rssUrl;
    }

    @Override
    protected List<RssItem> doInBackground(Void... params) {
        try {
            // Deletion happens before the fetch, so a failed download leaves the store empty.
            new RssItem().deleteAll();
            URL url = new URL(rssUrl);
            InputStream inputStream = url.openConnection().getInputStream();
            rssItems = new RssParser().parse(inputStream);
            // Cancellation is checked once, before the page loop; once the loop starts every item
            // is fetched.
            if (!isCancelled() && rssItems != null) {
                for (RssItem item : rssItems) {
                    try {
                        htmlDocument = Jsoup.connect(item.getLink()).get();
                        // Tries class article-img first, then lead-article-img; absUrl resolves a
                        // relative src such as img/a.jpg against the page's own URL.
                        Element img = htmlDocument.getElementsByClass("article-img").first();
                        if(img == null) {
                            img = htmlDocument.getElementsByClass("lead-article-img").first();
                        }
                        if(img != null) {
                            String absHref = img.absUrl("src");
                            item.setImageHref(absHref);
                        }
                        item.setPageContent(htmlDocument.toString());
                        item.insertOrUpdate();
                    } catch (IOException e) {
                        // Skip items whose page cannot be loaded.
                    }
                }
            }
        } catch (Exception e) {
            rssItems = null;
        }
        return rssItems;
    }

    @Override
    protected void onPostExecute(List<RssItem> result) {
        super.onPostExecute(result);
        if(!isCancelled()) {
            Prefs.setLastRssRead(System.currentTimeMillis());
            context.sendBroadcast(RssReceivedIntentFilter.getIntent());
        }
    }
}
