/*
 * Builds a Custom Tabs intent whose secondary toolbar shows previous and next item labels, and
 * handles the broadcast fired when either label is tapped. buildBottomBarIntent combines the
 * layout, the clickable ids from getBottomBarButtonIds and the broadcast from
 * createItemPendingIntent. The browser sends back the clicked view id, and onReceive maps it to
 * the course table of contents for "prev" or to EmptyActivity for "next", copying the stored
 * course extras across. The tab is pinned to Chrome when it is the first resolved browser,
 * otherwise to that first browser.
 */
package com.galridex.reader.reciever;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.EmptyActivity;

import java.util.Iterator;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;

import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabsBottomBarManager extends BroadcastReceiver {


    /**
     * Returns null when no app handles an http VIEW intent, so callers must check before
     * launching; isPrevItemEnabled travels in the broadcast as IS_COMPLETED.
     */
    public static CustomTabsIntent buildBottomBarIntent(Context context, String courseId, String currentItemId, boolean isPrevItemEnabled, String nextItemName, boolean isSample) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

        intentBuilder.setToolbarColor(context.getResources().getColor(ColorRes.colorPrimary));

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.next_prev_item);
        remoteViews.setTextViewText(IdRes.next_item_label, nextItemName);
        PendingIntent pendingIntent = createItemPendingIntent(context, courseId, currentItemId, isPrevItemEnabled, isSample);
        int[] clickableIDs = getBottomBarButtonIds();
        intentBuilder.setSecondaryToolbarViews(remoteViews, clickableIDs, pendingIntent);
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        PackageManager pm = context.getPackageManager();
        boolean isChromeInstalled = false;
        // An http URI with an empty host serves only to ask the package manager which apps open
        // browsable web links; this intent is never started.
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));
        Iterator<ResolveInfo> resolvedActivities = pm.queryIntentActivities(activityIntent, 0).iterator();
        String packageNameToUse = null;
        // Only the first resolved browser is considered
        if (resolvedActivities.hasNext()) {
            packageNameToUse = resolvedActivities.next().activityInfo.packageName;
            if (TextUtils.equals(packageNameToUse, "com.android.chrome")) {
                customTabsIntent.intent.setPackage("com.android.chrome");
                isChromeInstalled = true;
            }
        }
        // Chrome already has its package set above; any other first browser gets its package set
        // below, and with no browser the result becomes null.
        if (isChromeInstalled) {
            return customTabsIntent;
        }
        if (packageNameToUse != null) {
            customTabsIntent.intent.setPackage(packageNameToUse);
        } else {
            customTabsIntent = null;
        }
        return customTabsIntent;
    }

    /**
     * These ids must stay the ones onReceive compares against, since only these views raise the
     * click broadcast.
     */
    public static int[] getBottomBarButtonIds() {
        return new int[]{IdRes.prev_item_label, IdRes.next_item_label};
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent and replace
     * its extras, so a click delivers the item data of the most recently built tab.
     */
    public static PendingIntent createItemPendingIntent(Context context, String courseId, String currentItemId, boolean isPrevItemEnabled, boolean isSample) {
        Intent intent = new Intent(context, CustomTabsBottomBarManager.class);
        intent.putExtra("CURRENT_ITEM_ID", currentItemId);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("IS_COMPLETED", isPrevItemEnabled);
        intent.putExtra("IS_SAMPLE", isSample);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Must stay mutable so the clicked view id can be filled in
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to -1 when the extra is absent; that matches neither label id, so such a
        // broadcast starts nothing.
        int id = intent.getIntExtra("android.support.customtabs.extra.EXTRA_REMOTEVIEWS_CLICKED_ID", -1);
        if (id == IdRes.prev_item_label) {
            // The previous path passes only the current item id plus ACTION "prev"; course id and
            // sample flag are not forwarded here.
            Intent prevItemIntent = new Intent(context, CourseTocActivity2.class);
            prevItemIntent.putExtra("CURRENT_ITEM_ID", intent.getStringExtra("CURRENT_ITEM_ID"));
            prevItemIntent.putExtra("ACTION", "prev");
            prevItemIntent.putExtra("ENABLE_NEXT_ITEM", false);
            prevItemIntent.putExtra("IS_TAB", true);
            prevItemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            prevItemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(prevItemIntent);
        } else if (id == IdRes.next_item_label) {
            Intent nextItemIntent = new Intent(context, EmptyActivity.class);
            nextItemIntent.putExtra("CURRENT_ITEM_ID", intent.getStringExtra("CURRENT_ITEM_ID"));
            nextItemIntent.putExtra("IS_SAMPLE", intent.getBooleanExtra("IS_SAMPLE", false));
            nextItemIntent.putExtra("IS_COMPLETED", intent.getBooleanExtra("IS_COMPLETED", false));
            nextItemIntent.putExtra("COURSE_ID", intent.getStringExtra("COURSE_ID"));
            nextItemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextItemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(nextItemIntent);
        }
    }

}
