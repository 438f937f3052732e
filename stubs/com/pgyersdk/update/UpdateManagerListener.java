package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

/**
 * Stand-in for the app-update service's listener (the service is not served): one of these
 * answers each check.
 */
public interface UpdateManagerListener {
    void onNoUpdateAvailable();

    void onUpdateAvailable(AppBean appBean);

    void checkUpdateFailed(Exception e);
}
