/*
 * Stand-in for anko's async helpers (org.jetbrains.anko), which no registry serves here:
 * doAsync runs a block on a background executor, uiThread hands a block back to the main thread
 * while the receiver still lives, runOnUiThread runs a block on the main thread.
 */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val mainHandler = Handler(Looper.getMainLooper())

private val backgroundExecutor: ExecutorService =
    Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors())

/** What a doAsync block runs in: it holds its receiver weakly. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs task off the main thread; an exception it throws is logged, not rethrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> = doAsync(null, task)

/**
 * Runs task off the main thread; an exception it throws goes to exceptionHandler, or is logged
 * when there is none, not rethrown.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)?,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else Log.e("doAsync", "background task failed", t)
        }
    }
}

/**
 * Runs f with the receiver on the main thread (now, when already there), unless the receiver
 * is gone. Returns whether it was still there.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        mainHandler.post { f(receiver) }
    }
    return true
}

/** Runs f on the main thread: now when already there, else posted to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        mainHandler.post { f() }
    }
}
