// Stand-in for Google App Indexing's Action (an action on a thing, e.g. a view of a page).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    private Action() {
    }

    /** Nothing is indexed here, so the action keeps none of its parts. */
    public static Action newAction(String actionType, String objectName, Uri objectId, Uri objectAppUri) {
        return new Action();
    }
}
