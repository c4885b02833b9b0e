/*
 * Starts one intent for a result from a headless fragment added to the given activity, then passes
 * the request code, the data and whether the result was RESULT_OK to the listener before removing
 * itself. launchIntent must set the intent and listener before the commit, because onCreate uses
 * both.
 */
package com.priterex.android.essentialkit.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.priterex.android.essentialkit.common.interfaces.IFragmentResultListener;

/**
 * Headless fragment that starts an intent for a result on behalf of a feature, hands the result on
 * and removes itself.
 */
public class ConnectorFragment extends Fragment {
    private static final int REQUEST_CODE = 1;
    private Intent intent;
    private IFragmentResultListener listener;

    public static void launchIntent(Intent intent, Activity activity, IFragmentResultListener listener) {
        ConnectorFragment fragment = new ConnectorFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, ConnectorFragment.class.getName()).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        listener.onResult(requestCode, data, resultCode == Activity.RESULT_OK);
        // commitAllowingStateLoss lets the removal go through even when the result arrives after
        // the activity has saved its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
