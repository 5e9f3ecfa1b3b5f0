// Stand-in for firebase-iid's InstanceIdResult: the served firebase-iid needs Google's server for
// its token, which can't be had here.
package com.google.firebase.iid;

/**
 * Has no getId(), unlike the firebase-iid interface.
 */
public interface InstanceIdResult {
    String getToken();
}
