// Stand-in for Firebase Remote Config's fetch info; no caller reads anything from it.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
}
