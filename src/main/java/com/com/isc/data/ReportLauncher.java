/*
 * Builds a request string from several lines plus the app's version name and hands it to a new
 * TransactionController, which sends it. showReport does the same and also attaches an error
 * overlay. useBanner, set beforehand through setUseBanner, makes every later controller start
 * marked cancelled.
 */
package com.com.isc.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;

public class ReportLauncher {

    private Context context;
    private boolean useBanner = false;

    public ReportLauncher(Context context) {
        this.context = context;
    }

    public TransactionController createReport(String[] requestLines, Activity parentActivity,
                                              boolean showOverlay) {
        StringBuilder lastLine = new StringBuilder();
        int index = 0;
        for (String line : requestLines) {
            lastLine.append(line);
            // Spaces go only between lines, so {"A", "B"} becomes "A B" with no trailing space,
            // and an empty array gives an empty string.
            if (index != requestLines.length - 1) {
                lastLine.append(" ");
            }
            index++;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            lastLine.append("|");
            lastLine.append(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TransactionController transactionController = new TransactionController(this.context,
                parentActivity);
        if (useBanner)
            transactionController.setCancelled(true);
        transactionController.sendMessage(lastLine.toString(), true,
                "", showOverlay);
        return transactionController;
    }

    public void setUseBanner(boolean useBanner) {
        this.useBanner = useBanner;
    }

    public void showReport(String[] requestLine, Activity parentActivity, boolean showOverlay,
                           RelativeLayout errorLayout) {
        TransactionController transactionController = createReport(requestLine, parentActivity,
                showOverlay);
        // The overlay is set only after sendMessage has already run inside createReport.
        transactionController.setOverlay(errorLayout);
    }

}
