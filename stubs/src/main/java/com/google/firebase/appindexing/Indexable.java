// Stands in, to compile against only, for Indexable (com.google.firebase.appindexing; firebase-appindexing is
// not served here). A cloned app that uses it brings the real type, so this file must not go into the clone.
package com.google.firebase.appindexing;

public interface Indexable {
}
