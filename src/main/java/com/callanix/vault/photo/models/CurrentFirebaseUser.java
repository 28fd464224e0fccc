/*
 * Holds one User in a static field shared across the whole process; it is null until some code
 * assigns it.
 */
package com.callanix.vault.photo.models;

public abstract class CurrentFirebaseUser {

    public static User user;

}
