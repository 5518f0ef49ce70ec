/*
 * Stand-in for Firebase's instance id (sign-in and push services are not rebuilt here): it holds
 * this install's push token in memory. FirebaseInstanceIdService stores a refreshed token here.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        return mToken;
    }

    synchronized void setToken(String token) {
        mToken = token;
    }
}
