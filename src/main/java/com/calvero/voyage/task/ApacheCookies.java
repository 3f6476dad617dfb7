/*
 * Copies the cookies held by an Apache HttpClient into the default java.net CookieManager. Each
 * Apache cookie is rebuilt as a Set-Cookie style string with its domain, path and expiry, then
 * parsed by HttpCookie and added to that manager's store. Nothing happens when the client has no
 * cookies or no CookieManager has been installed as the default handler.
 */
package com.calvero.voyage.task;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApacheCookies
{

  public static void syncCookiesToAppCookieManager(DefaultHttpClient httpClient)
  {
    List<Cookie> cookies = httpClient.getCookieStore().getCookies();
    if (cookies.size() < 1)
    {
      return;
    }

    // The cast assumes the installed default handler is a CookieManager. A missing default gives
    // null and ends the copy.
    CookieManager cm = (CookieManager)CookieHandler.getDefault();

    if (cm == null)
    {
      return;
    }

    for (Cookie cookie : cookies)
    {

      // Skips the pseudo-cookie that carries the cookie version, since it is not a real cookie to
      // store.
      if ("$Version".equals(cookie.getName()))
        continue;

      String cookieString = cookie.getName() + "=" + cookie.getValue() +
              "; Domain=" + cookie.getDomain();

      if (cookie.getPath() != null){

        cookieString = cookieString + ";Path=" + cookie.getPath();
      }

      if (cookie.getExpiryDate() != null)
      {
        // The expiry is written in the GMT date form cookies use, for example "Tue, 05 Mar 2019
        // 14:00:00 GMT". Locale.US keeps the day and month names in English on any device.
        SimpleDateFormat expiresFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        cookieString = cookieString + ";Expires=" + expiresFormat.format(cookie.getExpiryDate());
      }
      // HttpCookie.parse reads the header form built above and can return more than one cookie, so
      // each one is stored.
      List<HttpCookie> parsedCookies = HttpCookie.parse(cookieString);
      CookieStore store = cm.getCookieStore();

      for (HttpCookie httpCookie : parsedCookies)
      {
        URI myuri = URI.create(httpCookie.getDomain());
        store.add(myuri, httpCookie);
      }

    }
  }
}
