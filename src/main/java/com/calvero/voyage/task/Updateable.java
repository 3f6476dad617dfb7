/*
 * Contract for a pending server update: the URL to post to, the request body, a success handler
 * given the HTTP response, deletion, and a hook that receives a list of updates.
 */
package com.calvero.voyage.task;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public interface Updateable {

	public String getPostUrl();
	public HttpEntity getEntity() throws UnsupportedEncodingException;
	public void success(Context c, HttpResponse response);
	public void delete();
	public void addUpdates(List<Updateable> updates);
	public String toString();
	
}
