package com.calvero.voyage.store;

/**
 * MemberGrant is an object used for creating and updating a grant.
 */
public class MemberGrant {

    /* Identifies the grant */
    public int GrantID;
    public int MemberID;
    public int GranteeMemberID;
    /**
     * Held as text; the constructor converts the int, e.g. 3 becomes "3".
     */
    public String GranteeVisibilityID;
    public String Visibility;

    public MemberGrant() {
    }

    public MemberGrant(int grantID, int memberID, int granteeMemberID, int granteeVisibilityID) {
        GrantID = grantID;
        MemberID = memberID;
        GranteeMemberID = granteeMemberID;
        GranteeVisibilityID = String.valueOf(granteeVisibilityID);
    }
}
