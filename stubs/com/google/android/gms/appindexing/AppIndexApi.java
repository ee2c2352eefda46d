// Stand-in for Google App Indexing's AppIndexApi: start/end succeed at once and record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {
    default PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
        return PendingResults.immediatePendingResult(new Status(0));
    }

    default PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
        return PendingResults.immediatePendingResult(new Status(0));
    }
}
