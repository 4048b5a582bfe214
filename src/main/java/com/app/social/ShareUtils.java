/*
 * Saves a bitmap as a PNG in the app's files directory and shares such images through the Twitter
 * or Facebook app. When the app is not found, it opens that app's Play Store listing instead. Each
 * share method asks the package manager for activities that accept an image/png SEND intent,
 * filters them by package or activity name, and opens a chooser with request code 11111. When the
 * single-network methods find a match, launchShareChooser repeats that query. All three public
 * share methods dismiss the shared progress dialog after whichever branch ran.
 */
package com.app.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import com.app.util.CommonUtils;
import com.app.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ShareUtils {

    /**
     * Returns the File for fileName under getFilesDir() whether or not writing succeeded. With a
     * null bitmap nothing is written, and the returned file may not exist.
     */
    public static File saveBitmapToFile(Context con, Bitmap viewCapture, String fileName) {
        File file = new File(con.getFilesDir(), fileName);
        if (viewCapture != null) {
            FileOutputStream fos = null;
            try {
                try {
                    fos = con.openFileOutput(fileName, 1);
                    // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                    viewCapture.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogUtils.error("SnsShareUtils", "IOException", e);
                    }
                } catch (FileNotFoundException e2) {
                    LogUtils.error("SnsShareUtils", "FileNotFoundException", e2);
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e3) {
                            LogUtils.error("SnsShareUtils", "IOException", e3);
                        }
                    }
                } catch (IOException e4) {
                    LogUtils.error("SnsShareUtils", "IOException", e4);
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e5) {
                            LogUtils.error("SnsShareUtils", "IOException", e5);
                        }
                    }
                }
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e6) {
                        LogUtils.error("SnsShareUtils", "IOException", e6);
                    }
                }
                throw th;
            }
        }
        return file;
    }

    /**
     * Shares only to the Twitter app. If an image/png SEND handler whose package or activity name
     * contains com.twitter.android is found, launchShareChooser opens the share; otherwise the
     * Play Store listing opens. msg must not be null, because its length is read on a match.
     */
    public static void shareToTwitter(Activity activity, Uri uri, String msg) {
        Intent sapping = new Intent("android.intent.action.SEND");
        sapping.setType("image/png");
        List<Intent> targetShareIntents = new ArrayList<>();
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(sapping, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                boolean isMatchingApp = false;
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/png");
                if (resInfo.activityInfo.packageName.toLowerCase().contains("com.twitter.android") || resInfo.activityInfo.name.toLowerCase().contains("com.twitter.android")) {
                    isMatchingApp = true;
                }
                if (isMatchingApp) {
                    share.putExtra("android.intent.extra.STREAM", uri);
                    if (msg.length() > 0) {
                        share.putExtra("android.intent.extra.TEXT", msg);
                    }
                    share.setPackage("com.twitter.android");
                    targetShareIntents.add(share);
                    // The loop stops at the first match, so the list holds at most one intent and
                    // serves to test whether Twitter was found.
                    break;
                }
            }
            if (targetShareIntents.size() <= 0) {
                openTwitterStore(activity);
            } else {
                // Network 1 selects the Twitter package inside launchShareChooser, which queries
                // the handlers again.
                launchShareChooser(activity, 1, uri);
            }
        } else if ("Twitter" == "Facebook") {
            openFacebookStore(activity);
        } else {
            openTwitterStore(activity);
        }
        CommonUtils.dismissProgressDialog();
    }

    /**
     * Offers every app that accepts an image/png SEND intent, each intent pinned to its package
     * and carrying the uri. Only Twitter's intent also gets msg as text, and only when msg is not
     * empty. Example: handlers A, Twitter and C give a chooser built on A, with Twitter and C as
     * extra initial intents.
     */
    public static void shareToTwitterApps(Activity activity, Uri uri, String msg) {
        Intent sapping = new Intent("android.intent.action.SEND");
        sapping.setType("image/png");
        List<Intent> targetShareIntents = new ArrayList<>();
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(sapping, 0);
        // If nothing handles image/png, no chooser opens and only the dialog is dismissed.
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                boolean isMatchingApp = false;
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/png");
                share.putExtra("android.intent.extra.STREAM", uri);
                if (resInfo.activityInfo.packageName.toLowerCase().contains("com.twitter.android") || resInfo.activityInfo.name.toLowerCase().contains("com.twitter.android")) {
                    isMatchingApp = true;
                }
                if (isMatchingApp && msg.length() > 0) {
                    share.putExtra("android.intent.extra.TEXT", msg);
                }
                share.setPackage(packageName);
                targetShareIntents.add(share);
            }
            if (targetShareIntents.size() > 0) {
                // The first intent becomes the chooser's base target, and the rest go in as
                // EXTRA_INITIAL_INTENTS. Removing the first one keeps it from being listed twice.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) targetShareIntents.toArray(new Parcelable[0]));
                // 11111 is the request code the activity receives in onActivityResult.
                activity.startActivityForResult(chooserIntent, 11111);
            }
        }
        CommonUtils.dismissProgressDialog();
    }

    /**
     * Follows the same flow as shareToTwitter for the Facebook app, without message text. A match
     * opens launchShareChooser with network 0; otherwise the Facebook Play Store listing opens.
     */
    public static void shareToFacebook(Activity activity, Uri uri) {
        Intent sapping = new Intent("android.intent.action.SEND");
        sapping.setType("image/png");
        List<Intent> targetShareIntents = new ArrayList<>();
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(sapping, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                boolean isMatchingApp = false;
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/png");
                if (resInfo.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || resInfo.activityInfo.name.toLowerCase().contains("com.facebook.katana")) {
                    isMatchingApp = true;
                }
                if (isMatchingApp) {
                    share.putExtra("android.intent.extra.STREAM", uri);
                    share.setPackage("com.facebook.katana");
                    targetShareIntents.add(share);
                    break;
                }
            }
            if (targetShareIntents.size() <= 0) {
                openFacebookStore(activity);
            } else {
                launchShareChooser(activity, 0, uri);
            }
        } else if ("Facebook" == "Facebook") {
            openFacebookStore(activity);
        } else {
            openTwitterStore(activity);
        }
        CommonUtils.dismissProgressDialog();
    }

    private static void openTwitterStore(Activity context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("market://details?id=com.twitter.android");
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openFacebookStore(Activity context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("market://details?id=com.facebook.katana");
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * whichNetwork picks the target package: 0 for Facebook and 1 for Twitter. Any other value
     * leaves the package null, and contains throws NullPointerException once a handler is
     * examined. Returns true only when a chooser was started.
     */
    private static boolean launchShareChooser(Activity activity, int whichNetwork, Uri uri) {
        String msg2 = null;
        if (whichNetwork == 0) {
            msg2 = "com.facebook.katana";
        } else if (whichNetwork == 1) {
            msg2 = "com.twitter.android";
        }
        String valueOfPackage = msg2;
        Intent sapping = new Intent("android.intent.action.SEND");
        sapping.setType("image/png");
        List<Intent> targetShareIntents = new ArrayList<>();
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(sapping, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                boolean isMatchingApp = false;
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/png");
                if (resInfo.activityInfo.packageName.toLowerCase().contains(valueOfPackage) || resInfo.activityInfo.name.toLowerCase().contains(valueOfPackage)) {
                    isMatchingApp = true;
                }
                if (isMatchingApp) {
                    share.putExtra("android.intent.extra.STREAM", uri);
                    if (whichNetwork == 1) {
                        // Only the Twitter share gets this fixed hashtag text.
                        share.putExtra("android.intent.extra.TEXT", "#raltetix ");
                    }
                    share.setPackage(valueOfPackage);
                    targetShareIntents.add(share);
                    break;
                }
            }
            if (targetShareIntents.size() <= 0) {
                // When no handler matches, nothing is launched and false is returned.
                return false;
            }
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Select app to share");
            // With at most one match, the list is empty after remove(0), so no extra initial
            // intents are added.
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) targetShareIntents.toArray(new Parcelable[0]));
            activity.startActivityForResult(chooserIntent, 11111);
            return true;
        }
        return false;
    }
}
