/*
 * Holds one published build's version code, release note and download URL, all fixed at
 * construction.
 */
package com.pgyersdk.update.javabean;

/**
 * Stand-in for the app-update service's description of a published build.
 */
public class AppBean {
    private final int versionCode;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(int versionCode, String releaseNote, String downloadURL) {
        this.versionCode = versionCode;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
