// Stand-in for Google sign-in and Play Games (sign-in service, not available here): a task's completion.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
