/*
 * Classifies an action URI by its path segments and fills in the fields that action needs. parse
 * must run before the getters; until then the action is None and the fields are unset. A first
 * segment of friendRequest or orders selects those actions. A first segment of post with at least
 * four segments gives Post, and any other first segment with at least three gives Voyage; the
 * shortest of these paths leave the action None.
 */
package com.calvero.voyage.gcm;

import android.net.Uri;

import java.util.List;

public class MessageActionBuilder {
    private static final String TAG = "MessageActionBuilder";
    private static final String VOYAGE = "voyage";
    private static final String POST = "post";
    private static final String FRIEND_REQUEST = "friendRequest";
    private static final String ORDERS = "orders";

    public enum ActionType { None, FriendRequest, Order, Post, Voyage };

    private Uri uri;
    private ActionType action = ActionType.None;
    private int postID;
    private String username;
    private String tripUUID;
    private String channels;

    public MessageActionBuilder(Uri uri) {
        this.uri = uri;
    }

    public MessageActionBuilder(String actionString) {
        uri = Uri.parse(actionString);
    }

    public ActionType getAction() { return action; }
    public int getPostID() { return postID; }
    public String getTripUUID() { return tripUUID; }
    public String getUsername() { return username; }
    public String getChannels() { return channels; }

    /**
     * Example: segments post/abc/ann/42/news give Post with tripUUID abc, username ann, postID 42
     * and channels news; post/abc/ann gives None.
     */
    public ActionType parse() {
        List<String> path = uri.getPathSegments();
        if (!path.isEmpty()) {
            String actionPath = path.get(0);

            if (actionPath.equals(FRIEND_REQUEST)) {
                action = ActionType.FriendRequest;
            } else if (actionPath.equals(ORDERS)){
                action = ActionType.Order;
            } else {
                // assume Voyage ActionType
                if (path.size() > (path.get(0).equals(POST) ? 3 : 2)) {
                    action = ActionType.Voyage;
                    if (path.get(0).equals(POST)) {
                        // A non-numeric segment makes parseInt throw NumberFormatException out of
                        // parse.
                        postID = Integer.parseInt(path.get(3));
                        if (path.size() > 4) {
                            channels = path.get(4);
                        }
                        action = ActionType.Post;
                    }

                    tripUUID = path.get(1);
                    username = path.get(2);
                }
            }
        }
        return action;
    }
}
