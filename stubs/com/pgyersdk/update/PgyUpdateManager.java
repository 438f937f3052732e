package com.pgyersdk.update;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Stand-in for the app-update service, which is not served. It reads the newest published build
 * from an update feed on this machine, named by the Java system property "pgyer.update.url" (a
 * file: or http://127.0.0.1 URL of a properties text with versionCode, versionName, releaseNote
 * and downloadURL), and downloads a build into the app's cache.
 */
public class PgyUpdateManager {
    private static final String TAG = "PgyUpdateManager";

    /**
     * Downloads what the URL holds as an .apk file in the app's cache, off the main thread.
     */
    public static void downLoadApk(final String url) {
        final File apk = new File(ActivityThread.currentApplication().getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    Log.i(TAG, "downloaded " + url + " to " + apk);
                } catch (Exception e) {
                    Log.e(TAG, "download of " + url + " failed", e);
                }
            }
        }).start();
    }

    public static class Builder {
        private UpdateManagerListener listener;

        /** The stand-in always leaves the prompt to the listener. */
        public Builder setForced(boolean forced) {
            return this;
        }

        /** The stand-in never retries by itself. */
        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        /** The stand-in overwrites the one downloaded apk. */
        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Checks the feed off the main thread and answers the listener on the main thread.
         */
        public void register() {
            final Application app = ActivityThread.currentApplication();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String feed = System.getProperty("pgyer.update.url");
                        if (feed == null) {
                            throw new IllegalStateException("pgyer.update.url is not set");
                        }
                        Properties p = new Properties();
                        try (InputStream in = new URL(feed).openStream()) {
                            p.load(new InputStreamReader(in, "UTF-8"));
                        }
                        int published = Integer.parseInt(p.getProperty("versionCode", "").trim());
                        int running = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                        final AppBean bean = published > running
                                ? new AppBean(published, p.getProperty("releaseNote"), p.getProperty("downloadURL"))
                                : null;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bean != null) {
                                    listener.onUpdateAvailable(bean);
                                } else {
                                    listener.onNoUpdateAvailable();
                                }
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.checkUpdateFailed(e);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
