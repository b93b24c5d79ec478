// Stand-in for the push service's instance id result: the id and the push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
