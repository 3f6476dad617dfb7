/*
 * Turns an RSS XML stream into a list of RssItem entries. parse opens a pull parser without
 * namespace processing, moves to the root tag and hands off to readFeed. readFeed walks every
 * event and collects item fields through readTitle, readLink and readText. The stream is closed in
 * every case, including when parsing throws.
 */
package com.calvero.voyage.util;

import android.util.Xml;

import com.calvero.voyage.store.RssItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssParser {
    /**
     * A null namespace makes the require checks compare tag names only.
     */
    private final String ns = null;

    public List<RssItem> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }

    }

    private List<RssItem> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<RssItem> items = new ArrayList<>();
        // Throws XmlPullParserException unless the first tag is rss, so a feed with any other root
        // is rejected.
        parser.require(XmlPullParser.START_TAG, null, "rss");

        String title, link, description;
        title = link = description = null;
        boolean inItem = false;
        // Tags are matched at any depth, but only a title, link and description read inside an
        // item element make an entry.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    inItem = false;
                }
                continue;
            }
            String name = parser.getName();
            if (name.equals("item")) {
                inItem = true;
                // Clears any channel-level title or link read before the first item so they never
                // end up in an entry.
                title = link = description = null;
            } else if (name.equals("title")) {
                title = readTitle(parser);
            } else if (name.equals("link")) {
                link = readLink(parser);
            } else if (name.equals("description")) {
                description = readText(parser);
            } else if (name.equals("pubDate")) {
                // The date is read only to move past its text; the value is dropped.
                readText(parser);
            }
            // An item is complete once its title, link and description are known
            if (inItem && title != null && link != null && description != null) {
                items.add(new RssItem(title, link, description, 0));
                title = link = description = null;
            }
        }

        return items;
    }

    private String readLink(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "link");
        String link = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "link");
        return link;
    }

    private String readTitle(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "title");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "title");
        return title;
    }

    // Extracts the text value of the current tag.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
