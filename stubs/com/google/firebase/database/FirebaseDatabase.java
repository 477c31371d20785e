// Stand-in for Firebase Realtime Database's entry point (not served by any registry here).
// The app's screens only hold a root reference and never read or write through it.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final DatabaseReference root = new DatabaseReference();

    /**
     * Needs no FirebaseApp, unlike Firebase's, which throws.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
