/*
 * Adapts stored posts that need sync to the Updateable contract. A no-arg instance only acts as a
 * factory, wrapping each post from Post.getPostToSync and appending the wrappers to a list. Each
 * wrapper sends its post as JSON to the fixed upload URL, marks it synced on success, and deletes
 * it on demand.
 */
package com.calvero.voyage.task;

import android.content.Context;

import com.calvero.voyage.store.Post;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;

public class PostUpdateable implements Updateable {

    private final static String TAG = "PostUpdateable";

    /**
     * Null on the no-arg instance, so delete, getEntity, success and toString are only for
     * wrappers made by addUpdates.
     */
    private Post post;

    public PostUpdateable() {}

    private PostUpdateable(Post post) {
        this.post = post;
    }

    public void addUpdates(List<Updateable> updates) {
        List<Updateable> postUpdateableList = new ArrayList();
        List<Post> postsToSync = Post.getPostToSync();
        for(Post p : postsToSync) {
            postUpdateableList.add(new PostUpdateable(p));
        }
        updates.addAll(postUpdateableList);
    }

    public void delete() {
        post.deleteCurrent();
    }

    public HttpEntity getEntity() throws UnsupportedEncodingException {
        StringEntity entity = new StringEntity(post.createJSON().toString());
        return entity;
    }

    public void success(Context context, HttpResponse httpResponse) {
        // Only the first PropertyID header is read. For example, a value of 42 is stored with
        // setPropertyID(42), while a non-numeric value is ignored and the post is still marked
        // synced.
        Header[] headers = httpResponse.getHeaders("PropertyID");
        if(headers.length != 0) {
            try {
                int id = Integer.parseInt(headers[0].getValue());
                post.setPropertyID(id);
            } catch(Exception e) {
                // Ignore an unparsable PropertyID.
            }
        }
        post.setSyncRequired(false);
        post.updateCurrent();
    }

    public String toString() {
        return post.toString();
    }

    @Override
    public String getPostUrl() {
        return "https://www.server.example/services/member/PostUpload.ashx";
    }
}
