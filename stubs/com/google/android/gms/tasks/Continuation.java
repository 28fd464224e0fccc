// Stand-in for Play services Tasks (not served here): turns a completed task into the result of the next one.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
