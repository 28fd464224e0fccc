package com.callanix.vault.photo.vault.hiddenbrowser.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.vault.mediadownloader.downloaderUtils.Commons;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The private browser's WebView: no form data, no cache, and wipe() forgets the visit. A long
 * press on an image offers to save it into the vault (or copy its address): the image is
 * downloaded and, once done, hidden by the download-complete path; stringArrayListPath holds the
 * saved images still waiting to be hidden (cleared by MovingFilesHelper when it hides a file).
 */
public class WebViewBrowser extends WebView {
    public static List<String> stringArrayListPath = new ArrayList<>();

    public WebViewBrowser(Context context) {
        super(context);
        init();
    }

    public WebViewBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        setOnLongClickListener(v -> {
            HitTestResult hit = getHitTestResult();
            if (hit.getType() == HitTestResult.IMAGE_TYPE || hit.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String url = hit.getExtra();
                if (url != null && URLUtil.isNetworkUrl(url)) {
                    showImageMenu(url);
                    return true;
                }
            }
            return false;
        });
    }

    public void showImageMenu(String url) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.web_menu_popup);
        dialog.findViewById(R.id.saveimage).setOnClickListener(v -> {
            saveImage(url);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.copyurl).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Downloads the image; ActivityBase's download-complete receiver then hides it in the
     * "Downloads" images folder.
     */
    public void saveImage(String url) {
        String name = Commons.SanitizeTitle(URLUtil.guessFileName(url, null, "image/jpeg"));
        int dot = name.lastIndexOf('.');
        String fileName = (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + (dot > 0 ? name.substring(dot) : ".jpg");
        stringArrayListPath.add(Environment.getExternalStorageDirectory() + File.separator + Commons.filePath + File.separator + fileName);
        Commons.startDownload(url, getUrl(), getContext(), fileName, (Activity) getContext(), FileType.IMAGE);
    }

    /**
     * Forgets everything of the visit: cache, history, form data, cookies and web storage.
     */
    public void wipe() {
        clearCache(true);
        clearHistory();
        clearFormData();
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
