// Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl (the Facebook app is not rebuilt).
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashSet;
import java.util.Set;

/** Knows the request codes of the dialogs registered with it and claims their results. */
public final class CallbackManagerImpl implements CallbackManager {

    private final Set<Integer> requestCodes = new HashSet<>();

    public void registerCallback(int requestCode) {
        requestCodes.add(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share was already reported when its intent went out; the result carries nothing more.
        return requestCodes.contains(requestCode);
    }
}
