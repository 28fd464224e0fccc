package com.callanix.vault.photo.vault.hiddenbrowser.browser;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.Constants;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.hiddenbrowser.views.WebViewBrowser;
import com.callanix.vault.photo.vault.mediadownloader.DownloaderActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Private browsing: an address/search bar, back, forward, reload, home and exit, and bookmarks.
 * The WebView keeps no cache or form data and forgets cookies, storage and history when the
 * screen closes; bookmarks are the only thing kept, in the vault's BOOKMARKS folder.
 */
public class ActivityBrowser extends ActivityBase {
    public final String TAG = ActivityBrowser.class.getCanonicalName();
    public static final File BOOKMARKS_FILE = new File(Constants.CREATED_BOOKMARKS_PATH, "bookmarks.json");
    private static boolean bookmarksLoadFailed;

    public WebViewBrowser webView;
    public EditText browser_searchbar;
    public ProgressBar loadingPageProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_browser);
        webView = findViewById(R.id.webviewholder);
        browser_searchbar = findViewById(R.id.browser_searchbar);
        loadingPageProgress = findViewById(R.id.loadingPageProgress);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                browser_searchbar.setText(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadingPageProgress.setProgress(newProgress);
                loadingPageProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        browser_searchbar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                String input = browser_searchbar.getText().toString().trim();
                if (!input.isEmpty()) {
                    webView.loadUrl(DownloaderActivity.toUrl(this, input));
                    BaseUtilities.getInstance().hideKeyboard(this, browser_searchbar);
                }
                return true;
            }
            return false;
        });
        findViewById(R.id.browser_back).setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        findViewById(R.id.browser_forward).setOnClickListener(v -> {
            if (webView.canGoForward()) webView.goForward();
        });
        findViewById(R.id.browser_refresh).setOnClickListener(v -> webView.reload());
        findViewById(R.id.browser_home).setOnClickListener(v -> webView.loadUrl(getString(R.string.index_page)));
        findViewById(R.id.browser_bookmark).setOnClickListener(v -> showAddBookmark());
        findViewById(R.id.browser_open_bookmarks).setOnClickListener(v -> showBookmarks());
        findViewById(R.id.browser_exit).setOnClickListener(v -> finish());

        webView.loadUrl(getString(R.string.index_page));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        webView.wipe();
        webView.destroy();
        super.onDestroy();
    }

    public static class Bookmark {
        public final String title;
        public final String url;

        public Bookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static List<Bookmark> loadBookmarks() {
        List<Bookmark> bookmarks = new ArrayList<>();
        bookmarksLoadFailed = false;
        try {
            if (BOOKMARKS_FILE.exists()) {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(BOOKMARKS_FILE.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    bookmarks.add(new Bookmark(o.getString("title"), o.getString("url")));
                }
            }
        } catch (Exception e) {
            bookmarksLoadFailed = true;
            Log.d(ActivityBrowser.class.getCanonicalName(), e.toString());
        }
        return bookmarks;
    }

    public static boolean saveBookmarks(List<Bookmark> bookmarks) {
        try {
            JSONArray array = new JSONArray();
            for (Bookmark b : bookmarks) {
                array.put(new JSONObject().put("title", b.title).put("url", b.url));
            }
            BOOKMARKS_FILE.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(BOOKMARKS_FILE)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            Log.d(ActivityBrowser.class.getCanonicalName(), e.toString());
            return false;
        }
    }

    /**
     * Bookmarks the page shown, under a title the user may change.
     */
    public void showAddBookmark() {
        View view = LayoutInflater.from(this).inflate(R.layout.edit_bookmark_dialog, null);
        EditText title = view.findViewById(R.id.edit_bookmark_title);
        EditText url = view.findViewById(R.id.edit_bookmark_url);
        title.setText(webView.getTitle());
        url.setText(webView.getUrl());
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.edit_bookmark)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String u = url.getText().toString().trim();
                    if (u.isEmpty()) {
                        return;
                    }
                    String t = title.getText().toString().trim();
                    List<Bookmark> bookmarks = loadBookmarks();
                    if (bookmarksLoadFailed) {
                        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bookmarks.add(new Bookmark(t.isEmpty() ? u : t, u));
                    if (!saveBookmarks(bookmarks)) {
                        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The bookmarks: a tap opens one, a long press offers to remove it.
     */
    public void showBookmarks() {
        List<Bookmark> bookmarks = loadBookmarks();
        if (bookmarks.isEmpty()) {
            Toast.makeText(this, R.string.no_bookmarks, Toast.LENGTH_SHORT).show();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<Bookmark>(this, R.layout.bookmark_item, bookmarks) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.bookmark_item, parent, false);
                Bookmark b = getItem(position);
                ((TextView) row.findViewById(R.id.bookmark_title)).setText(b.title);
                ((TextView) row.findViewById(R.id.bookmark_url_title)).setText(b.url);
                return row;
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.bookmarks)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            webView.loadUrl(bookmarks.get(position).url);
            dialog.dismiss();
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle(R.string.remove)
                    .setMessage(bookmarks.get(position).title)
                    .setPositiveButton(android.R.string.yes, (d, w) -> {
                        bookmarks.remove(position);
                        saveBookmarks(bookmarks);
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            return true;
        });
        dialog.show();
    }
}
