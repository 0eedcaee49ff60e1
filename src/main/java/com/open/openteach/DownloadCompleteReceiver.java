package com.open.openteach;

import android.content.BroadcastReceiver;

/**
 * The type of a field of MyShelfActivityNew that is never set, registered or sent to.
 */
public abstract class DownloadCompleteReceiver extends BroadcastReceiver {
}
