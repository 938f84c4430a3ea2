// Stand-in for OpenInstall (an install/wake-up attribution service), not a rebuild: an intent
// with data is a wake-up; its channel is the query parameter channelCode ("" when absent) and its
// data the whole query ("" when none).
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || adapter == null) return false;
        String channel = uri.isHierarchical() ? uri.getQueryParameter("channelCode") : null;
        String query = uri.getQuery();
        adapter.onWakeUp(new AppData(channel == null ? "" : channel, query == null ? "" : query));
        return true;
    }
}
