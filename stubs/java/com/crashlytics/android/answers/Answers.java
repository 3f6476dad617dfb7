package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Answers. Events are not sent anywhere; they are kept in a list a test can read.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> loggedEvents = Collections.synchronizedList(new ArrayList<CustomEvent>());

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        loggedEvents.add(event);
    }

    /**
     * Test hook: every event logged so far, oldest first (clear it between tests).
     */
    public List<CustomEvent> getLoggedEvents() {
        return loggedEvents;
    }
}
