/*
 * Static helpers for the media downloader: strip backslashes from URL strings, turn byte counts
 * into two-decimal size labels, and install a process-wide default TLS socket factory and host
 * name verifier for HttpsURLConnection.
 */
package com.callanix.vault.photo.vault.mediadownloader.downloaderUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class DownloaderUtils {

    /**
     * The regex literal matches one backslash, so every backslash is removed; a null url throws.
     */
    public static String removeBackSlash(String url) {
        return url.replaceAll("\\\\", "");
    }

    /**
     * Picks the largest unit whose value is strictly above 1, so 1536 gives 1.50 KB while exactly
     * 1024 gives 1024.00 Bytes.
     */
    public static String formatFileSize(long bytes) {

        double kb = bytes / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;

        DecimalFormat format = new DecimalFormat("0.00");

        if (tb > 1) {
            return format.format(tb).concat(" TB");
        } else if (gb > 1) {
            return format.format(gb).concat(" GB");
        } else if (mb > 1) {
            return format.format(mb).concat(" MB");
        } else if (kb > 1) {
            return format.format(kb).concat(" KB");
        } else {
            return format.format(bytes).concat(" Bytes");
        }
    }

    public static void disableSSLCertificateChecking() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");

            // Null key and trust managers make the context fall back to the platform defaults.
            sc.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // Use the platform's standard host name verifier
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            // Install the host verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
