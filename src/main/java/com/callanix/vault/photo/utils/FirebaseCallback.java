/*
 * Single-method callback reporting whether an asynchronous user lookup found a user.
 */
package com.callanix.vault.photo.utils;

public interface FirebaseCallback {
    void onCallback(boolean userExist);
}
