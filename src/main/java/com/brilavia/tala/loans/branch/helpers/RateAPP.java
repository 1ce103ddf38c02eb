package com.brilavia.tala.loans.branch.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page and shares a link to it. The package and the app's name come from
 * the context.
 */
public class RateAPP {

    private final Context context;

    public RateAPP(Context context) {
        this.context = context;
    }

    private String storeLink() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Opens the store app on this app's page, or the web page when no store app is installed.
     */
    public void rateApp() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
        }
    }

    public void Share() {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Try " + appName + ": " + storeLink());
        context.startActivity(Intent.createChooser(share, "Share " + appName));
    }
}
