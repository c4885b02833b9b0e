/*
 * Callbacks for the sync steps: sync, snapshot open, snapshot close and sign-in each report
 * success or an error text; a user change passes the new player id; an external data change passes
 * the reason, the changed keys and the data as it was before the merge.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import org.json.JSONObject;

public interface ICloudServices {
    interface ISyncronizeListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface IOpenSnapshotListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface ICloseSnapshotListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface IInitialiseListener {
        void onSuccess();

        void onFailed(String error);
    }

    interface IOnUserChangedListener {
        void onChange(String playerId);
    }

    interface IExternalDataChangedListener {
        void onChange(ExternalChangeReason changeReason, String[] keys, JSONObject oldData);
    }
}
