// Stand-in for Firebase Realtime Database's reference to a location (not served by any registry here).
package com.google.firebase.database;

/**
 * Empty, unlike Firebase's class.
 */
public class DatabaseReference {
}
