/*
 * Shows a web page inside the app, either loaded from a URL or rendered from supplied HTML using
 * that URL as its base. Static factories put the URL, and optionally the HTML, into the fragment
 * arguments, and instance(WebViewTypes) maps enum cases to fixed-address factories. onCreateView
 * inflates and binds the layout. onActivityCreated then configures the WebView, reads url and
 * pageContent from saved state if present, otherwise from the arguments, and loads them.
 * onSaveInstanceState writes both values back so a recreated fragment reloads the same page.
 */
package com.calvero.voyage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;

/**
 * Displays a webView. Used to display terms, basics, etc.
 */

public class VoyageWebViewFragment extends VoyageFragment {

    @BindView(R.id.navigation_web_view)
    protected WebView webview;
    @BindView(R.id.ProgressBar)
    protected ProgressBar progressBar;

    /**
     * HTML to render directly; when null, the url is fetched instead.
     */
    private String pageContent;
    private String url;

    /**
     * The same keys serve the arguments bundle and the saved state, so both read paths in
     * onActivityCreated find the values under the same names.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_URL = "url";

    /**
     * None has no case of its own in instance and falls to the default address.
     */
    public enum WebViewTypes {None, Basics, Terms, Disapproved, ShimmerTerms}

    /**
     * Each fixed-address factory builds the same arguments as instance(String), with a hard-coded
     * URL and no HTML.
     */
    public static VoyageWebViewFragment disapproved() {

        Bundle args = new Bundle();
        args.putString(KEY_URL, "https://glimmer-studio.example/gallery/100");

        VoyageWebViewFragment voyageWebViewFragment = new VoyageWebViewFragment();
        voyageWebViewFragment.setArguments(args);

        return voyageWebViewFragment;
    }

    public static VoyageWebViewFragment photopiaBasics() {

        Bundle args = new Bundle();
        args.putString(KEY_URL, "https://www.picture-store.example/SellingGuide.aspx");

        VoyageWebViewFragment voyageWebViewFragment = new VoyageWebViewFragment();
        voyageWebViewFragment.setArguments(args);

        return voyageWebViewFragment;
    }

    public static VoyageWebViewFragment shimmerTermsOfUse() {

        Bundle args = new Bundle();
        args.putString(KEY_URL, "http://www.glimmer-studio.example/tosplain.html");

        VoyageWebViewFragment voyageWebViewFragment = new VoyageWebViewFragment();
        voyageWebViewFragment.setArguments(args);

        return voyageWebViewFragment;
    }

    public static VoyageWebViewFragment termsOfUse() {

        if ("photopia".equals("voyage")) {
            return shimmerTermsOfUse();
        }
        else {
            // Built the same way as instance(String), with a fixed address and no HTML.
            Bundle args = new Bundle();
            args.putString(KEY_URL, "https://www.picture-store.example/TermsOfService.aspx");

            VoyageWebViewFragment voyageWebViewFragment = new VoyageWebViewFragment();
            voyageWebViewFragment.setArguments(args);

            return voyageWebViewFragment;
        }
    }

    /**
     * None, and any value not listed, goes to a fixed home address through instance(String). A
     * null webViewType throws NullPointerException at the switch.
     */
    public static VoyageWebViewFragment instance(WebViewTypes webViewType) {
        switch (webViewType) {

            case Basics:
                return photopiaBasics();
            case Terms:
                return termsOfUse();
            case ShimmerTerms:
                return shimmerTermsOfUse();
            case Disapproved:
                return disapproved();
            default:
                return instance("https://picture-store.example");
        }
    }

    public static VoyageWebViewFragment instance(String url) {

        Bundle args = new Bundle();
        args.putString(KEY_URL, url);

        VoyageWebViewFragment voyageWebViewFragment = new VoyageWebViewFragment();
        voyageWebViewFragment.setArguments(args);

        return voyageWebViewFragment;
    }

    /**
     * The url is later passed as the base URL to loadDataWithBaseURL, so relative links and
     * resources inside htmlPage resolve against it.
     */
    public static VoyageWebViewFragment instance(String url, String htmlPage) {

        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_CONTENT, htmlPage);

        VoyageWebViewFragment voyageWebViewFragment = new VoyageWebViewFragment();
        voyageWebViewFragment.setArguments(args);

        return voyageWebViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, containerView);

        setHasOptionsMenu(true);
        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // JavaScript must be on for the javascript: URL injected in onPageFinished to run. The
        // wide viewport lets the page honour its own viewport width instead of the view's width.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        // With a WebViewClient set, links the user follows load inside this WebView rather than
        // being handed to another app.
        webview.setWebViewClient(new WebViewClient() {

            // After every page load, script hides the site's navbar, share bar, footer and
            // off-canvas menu. Any element that is absent from the page is skipped.
            @Override
            public void onPageFinished(WebView view, String url) {

                webview.loadUrl("javascript:(function() { var e = document.getElementsByClassName('tm-navbar')[0]; if (e) e.style.display='none'; " +
                        "e = document.getElementsByClassName('fastsocialshare_container')[0]; if (e) e.style.display='none'; " +
                        "e = document.getElementsByClassName('tm-block-footer')[0]; if (e) e.style.display='none'; " +
                        "e = document.getElementById('offcanvas'); if (e) e.style.display='none'; })()");
                // Hiding the progress bar here means it stays visible until the first page
                // finishes loading.
                progressBar .setVisibility(View.GONE);
            }
        });

        // Saved state is preferred over the arguments. Because onSaveInstanceState writes the same
        // two keys, a restored fragment reloads what it last showed.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(KEY_URL);
            pageContent = savedInstanceState.getString(KEY_CONTENT);
        } else {
            url = getArguments().getString(KEY_URL);
            pageContent = getArguments().getString(KEY_CONTENT);
        }

        // For example, instance(url, html) renders the given HTML against url as its base, while
        // instance(url) leaves pageContent null and fetches url.
        if (pageContent != null) {
            webview.loadDataWithBaseURL(url, pageContent, "text/html", "UTF-8", null);
        } else {
            webview.loadUrl(url);
        }

        getVoyageActivityDelegateContainer().showUpArrow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Guarded because the menu can be null, and hideAllActionItems is not called for a null
        // menu.
        if (menu != null) {
            hideAllActionItems(menu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the url and the HTML are kept; the WebView's scroll position and navigation history
        // are not saved here.
        outState.putString(KEY_URL, url);
        outState.putString(KEY_CONTENT, pageContent);
        super.onSaveInstanceState(outState);
    }
}
