package com.welvazo.generalremotelib.tvremote;

import com.threeplay.android.ui.ProgressDialogController;

import app.core.task.ProgressTask;

/**
 * Shows the progress of the running catalog sync, if one runs.
 */
public class DownloadProgress {

    public static void show(ProgressDialogController controller, String caption) {
        // With no session, or no storage task, nothing shows and the call does nothing.
        ProgressTask task = RemoteLibrary.getSession() != null ? RemoteLibrary.getSession().getStorageInfo() : null;
        if (task != null) controller.start(1, caption, task);
    }
}
