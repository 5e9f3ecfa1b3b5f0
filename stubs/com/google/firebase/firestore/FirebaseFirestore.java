// Stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore), which no registry serves
// here: one in-memory store per FirebaseApp. The public map `documents` holds
// collection path -> (document id -> the object set), so the stored data can be read back.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    // FirebaseApp.equals compares names only, so each entry also checks that it is this very app:
    // a new default app after FirebaseApp.clearInstancesForTest() gets a new, empty store.
    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new WeakHashMap<>();

    public final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();
    private final WeakReference<FirebaseApp> app;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = new WeakReference<>(app);
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore firestore = INSTANCES.get(app);
        if (firestore == null || firestore.app.get() != app) {
            INSTANCES.remove(app);
            firestore = new FirebaseFirestore(app);
            INSTANCES.put(app, firestore);
        }
        return firestore;
    }

    /**
     * Any path is taken here; Firestore throws on an even number of segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    void put(String collectionPath, String documentId, Object data) {
        documents.computeIfAbsent(collectionPath, k -> new ConcurrentHashMap<>()).put(documentId, data);
    }
}
