/*
 * Feeds XML strings to RssParser as UTF-8 byte streams. The first test checks that each item keeps
 * its own link and description. The second checks that a feed whose root is not rss fails with
 * XmlPullParserException. Entries are looked up by title, so neither the order of the list nor
 * whether the channel itself appears in it is checked.
 */
package com.calvero.voyage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvero.voyage.store.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The feed parsing: one entry per title, link and description, whatever their order. */
@RunWith(RobolectricTestRunner.class)
public class RssParserTest {

    @Test
    public void eachEntryKeepsItsOwnDescription() throws Exception {
        // The channel's own title, link and description must not land on an item. The second item
        // lists its description first and has no pubDate.
        List<RssItem> items = parse("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>"
                + "<title>Blog</title><link>https://feed.example/blog/</link><description>All posts</description>"
                + "<item><title>First</title><link>https://feed.example/blog/1</link><description>One</description><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item>"
                + "<item><description>Two</description><title>Second</title><link>https://feed.example/blog/2</link></item>"
                + "</channel></rss>");

        assertEntry(items, "First", "https://feed.example/blog/1", "One");
        assertEntry(items, "Second", "https://feed.example/blog/2", "Two");
    }

    @Test(expected = XmlPullParserException.class)
    public void aFeedThatIsNotRssIsRefused() throws Exception {
        // An Atom root element is refused. The expected exception is declared on the test
        // annotation.
        parse("<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title></feed>");
    }

    private static List<RssItem> parse(String xml) throws Exception {
        // The bytes are UTF-8, matching an XML declaration that names no encoding.
        return new RssParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static void assertEntry(List<RssItem> items, String title, String link, String description) {
        // A missing title gives null here, and the assertion message then names the title that was
        // not found.
        RssItem item = items.stream().filter(i -> title.equals(i.getTitle())).findFirst().orElse(null);
        assertNotNull(title, item);
        assertEquals(link, item.getLink());
        assertEquals(description, item.getDescription());
    }
}
