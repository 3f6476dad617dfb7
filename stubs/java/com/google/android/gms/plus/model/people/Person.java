// Stand-in for play-services-plus: com.google.android.gms.plus.model.people.Person.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    String getUrl();

    Image getImage();

    String getAboutMe();

    String getId();

    interface Image {
        String getUrl();
    }
}
