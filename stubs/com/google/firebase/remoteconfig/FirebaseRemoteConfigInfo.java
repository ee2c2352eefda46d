// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (its settings).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
