package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class FileLock {
    companion object {
        /**
         * Shared by every FileLock instance, so instances with the same name use one
         * ReentrantLock. Access is guarded by synchronizing on the map.
         */
        private val locks = HashMap<String, Lock>()

        private fun lockForName(name: String): Lock {
            synchronized(locks) {
                return locks.getOrPut(name) { ReentrantLock() }
            }
        }
    }

    private val lockFile: File?
    private val useFileLock: Boolean
    private var channels: FileChannel? = null
    private val threadLock: Lock

    /**
     * Lock construct with lock dir and name
     *
     * This constructor is not blocking any thread until [FileLock.lock] is explicit called.
     *
     * @param name name of lock - same name is used for caching of thread lock
     */
    constructor(name: String, dir: File?, useFileLock: Boolean) {
        this.lockFile = if (dir != null) File(dir, "$name.lck") else null
        this.useFileLock = useFileLock
        this.threadLock = lockForName(name)
    }

    /**
     * Lock will use thread lock and also file lock if dir is specified in constructor and lock parameter is true
     *
     * @param lock if file lock should be used
     */
    fun lock(lock: Boolean = useFileLock) {
        // The thread lock is taken before the file lock and released after it. Threads in this
        // process queue here, and only the holder touches channels.
        threadLock.lock()
        if (lock) {
            try {
                // With no directory this throw is caught below, so only the thread lock stays
                // held.
                val file = lockFile ?: throw IOException("No lock directory was provided.")
                file.parentFile?.mkdirs()
                // FileChannel.lock blocks until no other process holds a lock on this file.
                channels = FileOutputStream(file).channel
                    .also { it.lock() }
            } catch (e: IOException) {
                channels = null
            }
        }
    }

    /**
     * Unlock thread lock and also file lock if was locked with it
     */
    fun unlock() {
        try {
            // Closing the channel releases the file lock. Close errors are ignored so the thread
            // lock is always released.
            channels?.close()
        } catch (ignore: IOException) {
            // OK
        }
        threadLock.unlock()
    }
}
