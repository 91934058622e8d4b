// Stand-in for Firebase Realtime Database (not the real library): the error type of onCancelled, never raised by the in-memory tree.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
