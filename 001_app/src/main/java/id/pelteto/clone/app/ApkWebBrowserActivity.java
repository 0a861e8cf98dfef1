/*
 * Runs a WebView with JavaScript and DOM storage on, and turns any download it starts into a
 * background HTTP fetch into one fixed cache file. When the fetch succeeds, the activity instance
 * shown at that moment finishes with that file as its result. The static fields current and
 * downloading carry state across recreation. onCreate registers the new instance and shows the
 * wait dialog again while a fetch runs. onDestroy clears the reference only if it still points at
 * itself, and the fetch's UI callback acts on whatever instance is current then. Page history
 * survives recreation through saveState and restoreState.
 */
package id.pelteto.clone.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

import id.pelteto.clone.app.util.ToastUtils2;

/**
 * An in-app browser for finding an APK: extra "mode" ("apkmirror", "apkpure" or "web") picks the
 * site, extra "search_query" (may be null) searches it. The first download is saved to the cache
 * and returned as the result's data Uri.
 */
public class ApkWebBrowserActivity extends AppCompatActivity {

    private static final String TAG = ApkWebBrowserActivity.class.getSimpleName();

    private WebView webView;

    // The shown instance, which also takes a download's result after the activity is recreated.
    private static ApkWebBrowserActivity current;
    /**
     * True from the start of a download until its UI callback runs. It is static so that a
     * recreated instance shows the wait dialog again.
     */
    private static boolean downloading;

    private ProgressDialog progressDialog;

    /**
     * Search terms are Uri-encoded. Any other mode, including null, falls back to a web search
     * that appends " apk": the query maps gives q=maps%20apk.
     */
    private static String getStartUrl(String mode, String searchQuery) {
        if ("apkmirror".equals(mode)) {
            return searchQuery == null ? "https://www.apkmirror.com/"
                    : "https://www.apkmirror.com/?post_type=app_release&searchtype=apk&s=" + Uri.encode(searchQuery);
        }
        if ("apkpure".equals(mode)) {
            return searchQuery == null ? "https://apkpure.com/"
                    : "https://apkpure.com/search?q=" + Uri.encode(searchQuery);
        }
        return searchQuery == null ? "https://www.google.com/"
                : "https://www.google.com/search?q=" + Uri.encode(searchQuery + " apk");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_web_browser);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                download(url, userAgent);
            }
        });

        // Only a fresh start loads the start URL. A recreation restores the page and its back
        // history instead.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            webView.loadUrl(getStartUrl(intent.getStringExtra("mode"), intent.getStringExtra("search_query")));
        } else {
            webView.restoreState(savedInstanceState);
        }

        // Set after setup so that a running fetch reports to this instance. If a fetch from an
        // earlier instance is still running, the dialog is shown here again.
        current = this;
        if (downloading) {
            showProgressDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so back cannot dismiss it while the fetch runs. Each call
     * makes a new dialog and replaces the field.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.label_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The dialog must not outlive its window. The fetch keeps running and reports to the next
        // current instance, if there is one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Cleared only when it still refers to this instance, because another instance may already
        // have registered itself.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * Downloads with the page's cookies and user agent, as the site may require them.
     */
    private void download(final String url, final String userAgent) {
        // Cookies are read on the UI thread before the worker starts. When the site set none, the
        // result is null and no Cookie header is sent.
        final String cookies = CookieManager.getInstance().getCookie(url);
        // Every download goes to this same file, so each one overwrites the last.
        final File file = new File(getCacheDir(), "web_browser_download.apk");
        downloading = true;
        showProgressDialog();

        new Thread() {
            @Override
            public void run() {
                boolean downloaded = false;
                try {
                    HttpRequest request = HttpRequest.get(url).followRedirects(true).userAgent(userAgent);
                    if (cookies != null) {
                        request.header("Cookie", cookies);
                    }
                    // Counts as downloaded only when the status is OK and the body was written to
                    // the file. Any exception leaves it false.
                    downloaded = request.ok() && request.receive(file) != null;
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                final boolean success = downloaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the null check, so no later instance shows the dialog for
                        // a fetch that has already ended.
                        downloading = false;
                        // Read now rather than captured, so the result goes to the instance shown
                        // at completion. If there is none, the result is dropped.
                        ApkWebBrowserActivity activity = current;
                        if (activity == null) {
                            return;
                        }
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                            activity.progressDialog = null;
                        }
                        if (success) {
                            activity.setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                            activity.finish();
                        } else {
                            // On failure the activity stays open so another link can be tried.
                            ToastUtils2.showToast(activity, R.string.apk_web_browser_download_error_message, true);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first. Only at its start does back close the
        // activity, which then has no result set.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page history into the bundle that onCreate hands to restoreState.
        webView.saveState(outState);
    }
}
