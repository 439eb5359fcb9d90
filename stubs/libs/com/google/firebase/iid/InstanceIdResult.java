// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid): the answer of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
