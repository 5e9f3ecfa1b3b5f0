// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore), which no registry serves
// here: set() keeps the object in the in-memory FirebaseFirestore stand-in under its collection
// and id, and answers a finished Task of the real play-services-tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public Task<Void> set(Object data) {
        // Keeps the object unconverted, unlike Firestore's field serialization.
        firestore.put(collectionPath, id, data);
        return Tasks.forResult(null);
    }
}
