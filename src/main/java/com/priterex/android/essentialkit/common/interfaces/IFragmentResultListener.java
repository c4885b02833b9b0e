/*
 * Receives what ConnectorFragment got back from its started activity.
 */
package com.priterex.android.essentialkit.common.interfaces;

import android.content.Intent;

public interface IFragmentResultListener {
    void onResult(int requestCode, Intent intent, boolean isSuccess);
}
