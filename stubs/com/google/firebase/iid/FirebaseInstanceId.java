// Stand-in for firebase-iid's FirebaseInstanceId: the served one needs Google's server for its
// token, which can't be had here. One instance per FirebaseApp; its token is made once (a random
// UUID) and kept, and getInstanceId() answers a finished Task of the real play-services-tasks.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseInstanceId {
    // FirebaseApp.equals compares names only, so each entry also checks that it is this very app.
    private static final Map<FirebaseApp, FirebaseInstanceId> INSTANCES = new WeakHashMap<>();

    private final WeakReference<FirebaseApp> app;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = new WeakReference<>(app);
    }

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId instanceId = INSTANCES.get(app);
        if (instanceId == null || instanceId.app.get() != app) {
            INSTANCES.remove(app);
            instanceId = new FirebaseInstanceId(app);
            INSTANCES.put(app, instanceId);
        }
        return instanceId;
    }

    public Task<InstanceIdResult> getInstanceId() {
        InstanceIdResult result = () -> token;
        // Always succeeds at once, while the library's Task can fail without network.
        return Tasks.forResult(result);
    }
}
