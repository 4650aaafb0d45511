/*
 * Mirrors the download service state onto a DownloadActivity. A running change toggles the
 * buttons, clears the message line and switches the indeterminate progress indicator, and stopping
 * restores the default title. Each message goes to both the text line and the title.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

/**
 * Empfängt Statusübergänge und Anzeigemeldungen für Download-Jobs.
 *
 */
public class DownloadProgressListener extends ServiceMessageReceiver {
    final DownloadActivity activity;
    
    public DownloadProgressListener(DownloadActivity parentActivity) {
        super();
        activity = parentActivity;
    }

    @Override
    public void onRunningChanged(boolean running) {
        activity.startButton.setEnabled(!running);
        boolean canStop = MyApp.settings.isDownloadCancelable();
        // Stop is enabled only while running and when the settings allow cancelling; with
        // cancelling off it stays disabled throughout.
        activity.stopButton.setEnabled(running && canStop);
        activity.callbackText.setText("");
        activity.setProgressBarIndeterminateVisibility(running);
        if (!running) {
            activity.setTitle(R.string.title_download);
        }
    }
    
    @Override
    public void onMessage(String message) {
        activity.callbackText.setText(message);
        activity.setTitle(message);
    }
}
