// Stand-in for Play services' tasks (served only from Google's own repository): only called members.
package com.google.android.gms.tasks

import java.util.concurrent.Future

/** Work running on another thread. */
class Task<TResult>(internal val future: Future<TResult>)

/**
 * Play services' await throws when called on the main thread; this one never checks the thread.
 */
object Tasks {
    /** Blocks until the task is done; a failure comes out as ExecutionException. */
    fun <TResult> await(task: Task<TResult>): TResult = task.future.get()
}
