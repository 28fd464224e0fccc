package com.callanix.vault.photo.vault.mediadownloader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.mediadownloader.dialogs.AvailableFilesDialog;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.DownloaderUtils;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.StaticVars;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.URLAddFilter;
import com.callanix.vault.photo.vault.mediadownloader.filedownloads.DownloadsActivity;
import com.callanix.vault.photo.vault.mediadownloader.models.DownloadableModel;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A browser that notes the media a page loads (URLs matching R.array.videourl_filters,
 * audiourl_filters, imageurl_filters; ad hosts skipped, restricted sites not checked). Each type
 * has a button with its count that lists the finds in AvailableFilesDialog, where they are
 * previewed and downloaded into the vault.
 */
public class DownloaderActivity extends ActivityBase {
    public final String TAG = DownloaderActivity.class.getCanonicalName();
    public Toolbar toolbar;
    public WebView webView;
    public ProgressBar webpgbar;
    public EditText et_search_bar;
    public FloatingActionButton download_video_fab, download_images_fab, download_audio_fab;
    public TextView download_video_fab_text, download_images_fab_text, download_audio_fab_text;
    public final ExecutorService sizeLookup = Executors.newFixedThreadPool(2);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader_browser);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.simpleWebView);
        webpgbar = findViewById(R.id.webpgbar);
        et_search_bar = findViewById(R.id.et_search_bar);
        download_video_fab = findViewById(R.id.download_video_fab);
        download_images_fab = findViewById(R.id.download_images_fab);
        download_audio_fab = findViewById(R.id.download_audio_fab);
        download_video_fab_text = findViewById(R.id.download_video_fab_text);
        download_images_fab_text = findViewById(R.id.download_images_fab_text);
        download_audio_fab_text = findViewById(R.id.download_audio_fab_text);
        setHeaderInfo(toolbar, null, getString(R.string.downloads), false);

        StaticVars.clear();
        updateFabs();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webpgbar.setProgress(newProgress);
                webpgbar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                StaticVars.clear();
                updateFabs();
                et_search_bar.setText(url);
                checkUrl(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                checkUrl(url);
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(v -> loadInput());
        findViewById(R.id.btn_search_cancel).setOnClickListener(v -> et_search_bar.setText(""));
        et_search_bar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                loadInput();
                return true;
            }
            return false;
        });
        download_video_fab.setOnClickListener(v -> showFound(FileType.VIDEO));
        download_images_fab.setOnClickListener(v -> showFound(FileType.IMAGE));
        download_audio_fab.setOnClickListener(v -> showFound(FileType.AUDIO));
    }

    /**
     * An address is opened as it is (https:// added when missing); other text is searched with the
     * first engine of R.array.customised_searches.
     */
    public void loadInput() {
        String input = et_search_bar.getText().toString().trim();
        if (input.isEmpty()) {
            return;
        }
        webView.loadUrl(toUrl(this, input));
        BaseUtilities.getInstance().hideKeyboard(this, et_search_bar);
    }

    public static String toUrl(android.content.Context context, String input) {
        if (URLUtil.isNetworkUrl(input)) {
            return input;
        }
        if (!input.contains(" ") && input.contains(".")) {
            return "https://" + input;
        }
        try {
            return context.getResources().getStringArray(R.array.customised_searches)[0] + URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            return input;
        }
    }

    public FileType typeOf(String url) {
        String lower = url.toLowerCase();
        for (String f : getResources().getStringArray(R.array.videourl_filters)) {
            if (lower.contains(f)) return FileType.VIDEO;
        }
        for (String f : getResources().getStringArray(R.array.audiourl_filters)) {
            if (lower.contains(f)) return FileType.AUDIO;
        }
        for (String f : getResources().getStringArray(R.array.imageurl_filters)) {
            if (lower.contains(f)) return FileType.IMAGE;
        }
        return null;
    }

    /**
     * Notes the URL when it is media of a known type, not from an ad host, on a page that may be
     * checked. Its size is looked up in the background.
     */
    public void checkUrl(String url) {
        if (url == null || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        String page = webView.getUrl() != null ? webView.getUrl() : url;
        if (URLAddFilter.DoNotCheckIf(this, page)) {
            return;
        }
        if (URLAddFilter.IsContainsAdURL(this, url)) {
            return;
        }
        FileType type = typeOf(url);
        if (type == null || StaticVars.contains(url)) {
            return;
        }
        String cleanUrl = DownloaderUtils.removeBackSlash(url);
        String title = webView.getTitle();
        if (title == null || title.isEmpty()) {
            title = URLUtil.guessFileName(cleanUrl, null, null);
        }
        DownloadableModel model = new DownloadableModel(title, cleanUrl, type, "", "");
        if (StaticVars.add(model)) {
            updateFabs();
            sizeLookup.execute(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(cleanUrl).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(10000);
                    long length = connection.getContentLengthLong();
                    connection.disconnect();
                    if (length > 0) {
                        model.file_size = DownloaderUtils.formatFileSize(length);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            });
        }
    }

    public void updateFabs() {
        download_video_fab_text.setText(String.valueOf(StaticVars.videos.size()));
        download_images_fab_text.setText(String.valueOf(StaticVars.images.size()));
        download_audio_fab_text.setText(String.valueOf(StaticVars.audios.size()));
    }

    public void showFound(FileType type) {
        if (StaticVars.get_downloadable_resource_model_By_Type(type).isEmpty()) {
            Toast.makeText(this, R.string.NoUrlFound, Toast.LENGTH_SHORT).show();
            return;
        }
        AvailableFilesDialog.newInstance(R.layout.dialog_available_download_files, this, type)
                .show(getSupportFragmentManager(), "available");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_Downloads) {
            startActivity(new Intent(this, DownloadsActivity.class));
            return true;
        } else if (id == R.id.action_share_app) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
        // Nothing of the visit is kept by the WebView.
        webView.clearCache(true);
        webView.clearHistory();
        CookieManager.getInstance().removeAllCookies(null);
        webView.destroy();
        sizeLookup.shutdownNow();
        StaticVars.clear();
        super.onDestroy();
    }
}
