/*
 * Flat holder for a friend's profile, filled either from a Google+ Person or from an app Member.
 * Each constructor fills a different subset of the public fields and leaves the others null.
 */
package com.calvero.voyage.store;

import com.calvero.voyage.model.Member;
import com.google.android.gms.plus.model.people.Person;

public class Friend {

    public String FullName;
    public String Link;
    public String ImageUrl;
    public String About;
    public String MemberID;
    public String ProviderUserID;
    public String Email;
    public String Visibility;

    public Friend(Person googlePlusPerson) {
        FullName = googlePlusPerson.getDisplayName();
        Link = googlePlusPerson.getUrl();
        ImageUrl = googlePlusPerson.getImage().getUrl();
        // Cuts off the size query so only the bare image URL remains, e.g. .../photo.jpg?sz=50
        // becomes .../photo.jpg; a URL without ?sz= is kept as is.
        int removeAt = ImageUrl.indexOf("?sz=");
        if (removeAt != -1) {
            ImageUrl = ImageUrl.substring(0, removeAt);
        }
        About = googlePlusPerson.getAboutMe();
        ProviderUserID = googlePlusPerson.getId();
        MemberID = "";
    }

    public Friend(Member freindVM) {
        FullName = freindVM.getFullName();
        ImageUrl = freindVM.ImageUrl;
        About = freindVM.Description;
        MemberID = String.valueOf(freindVM.MemberID);
    }

    public Friend() {
    }
}
