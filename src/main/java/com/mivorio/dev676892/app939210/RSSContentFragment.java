/*
 * Shows one entry, set up through newInstance's argument bundle. When openLinkInApp is set and the
 * url is non-empty, the scroll view is hidden and the link loads in the WebView. Otherwise the
 * title, date and HTML body are shown as text with tappable links. The fragment joins the options
 * menu so that a refresh item reloads the WebView, which it holds only while its view exists.
 */
package com.mivorio.dev676892.app939210;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One page of the classic detail screen: the entry's text, or its link in a WebView.
 */
public class RSSContentFragment extends Fragment {

    private WebView webView;

    /**
     * Values go into the arguments bundle, which the fragment keeps when the system recreates it,
     * so the page can be rebuilt.
     */
    public static RSSContentFragment newInstance(String title, String url, String body, String date, boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("body", body);
        args.putString("date", date);
        args.putBoolean("openLinkInApp", openLinkInApp);

        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected below is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        Bundle args = getArguments();
        String url = args.getString("url");

        // A missing or empty url falls back to the text layout, even when the in-app option is
        // set.
        if (args.getBoolean("openLinkInApp") && url != null && !url.equals("")) {
            view.findViewById(R.id.scroll).setVisibility(View.GONE);
            webView = view.findViewById(R.id.webview);
            webView.setVisibility(View.VISIBLE);
            // Keeps followed links inside this WebView instead of opening a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
            ((TextView) view.findViewById(R.id.date)).setText(args.getString("date"));
            TextView body = view.findViewById(R.id.body);
            String html = args.getString("body");
            body.setText(Html.fromHtml(html == null ? "" : html)); // one-argument form: minSdk is 21
            body.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the WebView along with the view, so refresh is not handled here while no view
        // exists.
        webView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity leaves refresh to the page that is shown.
        if (item.getItemId() == R.id.refresh && webView != null) {
            // Reloads the page currently shown, which may be a link followed inside the WebView
            // rather than the entry's url.
            webView.reload();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
