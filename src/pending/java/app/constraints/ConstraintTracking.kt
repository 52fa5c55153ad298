/*
 * Two extension helpers resolve a worker's settable result future: checkMetered sets a failure
 * result and checkNotRoaming sets a retry result, each through a private function.
 */
package app.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

/**
 * Logger.tagWithPrefix adds WorkManager's shared log prefix to this name.
 */
internal val tag: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

internal fun SettableFuture<ListenableWorker.Result>.checkMetered() = isMetered()

internal fun SettableFuture<ListenableWorker.Result>.checkNotRoaming() = isNotRoaming()

private fun SettableFuture<ListenableWorker.Result>.isMetered() = set(ListenableWorker.Result.failure())

private fun SettableFuture<ListenableWorker.Result>.isNotRoaming() = set(ListenableWorker.Result.retry())
