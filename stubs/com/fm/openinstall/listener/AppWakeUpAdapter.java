// Stand-in for OpenInstall (an install/wake-up attribution service), not a rebuild: told the data
// of a wake-up.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
