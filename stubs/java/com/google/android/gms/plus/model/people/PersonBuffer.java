// Stand-in for play-services-plus: com.google.android.gms.plus.model.people.PersonBuffer.
package com.google.android.gms.plus.model.people;

public final class PersonBuffer {

    /** Nothing is held, so there is nothing to release. */
    public void close() {
    }
}
