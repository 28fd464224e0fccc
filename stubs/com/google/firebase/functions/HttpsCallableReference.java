// Stand-in for Cloud Functions for Firebase (no Functions server here): call() answers a failed Task (the function's server is unavailable).
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new IOException("UNAVAILABLE: no server for callable function '" + name + "'"));
    }
}
