package com.evberio.android.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * <p/>
 * A service similar to {@link android.app.IntentService} which allows deleting or delay intents
 * from pending queue.
 * <p/>
 * This service has one or more worker threads that can be allocated to parallely handle
 * intents. The intents are handled in FIFO manner based on the pendingQueue.
 * <p/>
 * In addition to the FIFO queue, a back stack holds delayed intents. These are handled in LIFO
 * order, and only while the pending queue is empty.
 * <p/>
 * The intents could also be assigned with a <code>groupId</code>. These are useful to remove
 * multiple intents at once which may not be contiguous in the queue.
 */
@SuppressWarnings("unused")
public abstract class ClearableIntentService extends Service {
    /**
     * The tag with which the log messages are printed.
     */
    private static final String TAG = ClearableIntentService.class.getSimpleName();

    /**
     * Guards pendingQueue and backStack. Workers wait on this object and enqueue notifies it, so
     * every access to either collection must hold it.
     */
    protected final Object lock = new Object();
    protected LinkedList<ClearableIntent> pendingQueue = new LinkedList<ClearableIntent>();
    protected Stack<ClearableIntent> backStack = new Stack<ClearableIntent>();

    private WorkerThread[] workers;
    private boolean redeliverIntent;
    private final String name;

    /**
     * Create a workers worker name and number of workers.
     *
     * @param name         the name used for the workers
     * @param workerAmount the amount of workers that will be created
     */
    public ClearableIntentService(final String name,
                                  final int workerAmount) {
        this.name = name;

        // Threads are created in onCreate, not here. With a workerAmount of zero, enqueued intents
        // are never handled.
        workers = new WorkerThread[workerAmount];
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startWorkers();
    }

    /**
     * Starts all workers, which will be enumerated after initialisation
     */
    private void startWorkers() {
        for (int i = 0; i < workers.length; i++) {
            WorkerThread worker = new WorkerThread("Service[" + name + i + "]" + i);
            worker.start();

            workers[i] = worker;
        }
    }

    /**
     * Requests all workers to stop processing next intents.
     */
    private void stopWorkers() {
        for (WorkerThread worker : workers) {
            if (worker != null) {
                worker.requestStop();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        String action = intent.getAction();

        // Intents without an action are work items. The action intents below only change the
        // queues and never reach onHandleIntent.
        if (TextUtils.isEmpty(action)) {
            enqueue(intent);
        } else {
            switch (action) {
                case "com.evberio.android.app.services.ClearableIntentService.action.DELAY":
                    final String delayId = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID");
                    delayById(delayId);
                    break;
                case "com.evberio.android.app.services.ClearableIntentService.action.REMOVE_GROUP":
                    final String removeGroup = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID");
                    removeGroup(removeGroup);
                    break;
                case "com.evberio.android.app.services.ClearableIntentService.action.REMOVE_ID":
                    final String removeById = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID");
                    removeFromBackStackById(removeById);
                    break;
                case "com.evberio.android.app.services.ClearableIntentService.action.CLEAR_ALL":
                    clearQueue();
                    // Only queued intents are dropped. Intents a worker has already taken still
                    // finish.
                    clearBackStack();
                    break;
            }
        }
    }

    /**
     * Enqueues the intent, either on the pending queue or on the back stack.
     *
     * @param intent the intent that will be enqueue.
     */
    private void enqueue(Intent intent) {
        final ClearableIntent clearableIntent = toClearableIntent(intent);
        final boolean insertOnBackStack = intent.getBooleanExtra(
                "com.evberio.android.app.services.ClearableIntentService.extra.INSERT_ON_BACK_STACK", false);

        synchronized (lock) {
            // Duplicates are judged by ClearableIntent.equals, which compares id and groupId only.
            // A second intent with the same pair is dropped even if its extras differ.
            if (insertOnBackStack && !backStack.contains(clearableIntent)) {
                backStack.add(clearableIntent);
            } else if (!insertOnBackStack && !pendingQueue.contains(clearableIntent)) {
                pendingQueue.add(clearableIntent);

                //its possible that the intent exist in backstack.
                removeFirstById(backStack, clearableIntent.id);
            }
            // Wakes one waiting worker. This runs even when nothing was added, and the worker
            // simply rechecks and waits again.
            lock.notify();
        }
    }

    protected ClearableIntent toClearableIntent(Intent intent) {
        ClearableIntent clearableIntent = new ClearableIntent(intent);
        clearableIntent.id = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID");
        clearableIntent.groupId = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID");
        return clearableIntent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);

        // redeliverIntent is private and never assigned in this class, so this always returns
        // START_NOT_STICKY.
        return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Sets each worker's stop flag and wakes waiting workers. It does not interrupt the
        // threads, and it does not wait for them.
        stopWorkers();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * This method returns null. This service isnt a bound service.
     *
     * @param intent
     * @return <code>null</code>
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This method is useful when we want to stop all of the service execution. This method will not
     * pause the execution of the items already in back stack since this will pause only the pending
     * one.
     */
    public void clearQueue() {
        synchronized (lock) {
            pendingQueue.clear();
        }
    }

    /**
     * Clears the back stack.
     */
    public void clearBackStack() {
        synchronized (lock) {
            backStack.clear();
        }
    }

    /**
     * delays one intent, which has been identified by the given id
     */
    protected boolean delayById(final String id) {
        if (id != null) {
            synchronized (lock) {
                final Iterator<ClearableIntent> iterator = pendingQueue.iterator();
                while (iterator.hasNext()) {
                    final ClearableIntent clearableIntent = iterator.next();
                    // Only the first matching pending intent whose equal is not already on the
                    // back stack is moved. It then runs only once the pending queue is empty.
                    if (id.equals(clearableIntent.id) && !backStack.contains(clearableIntent)) {
                        backStack.add(clearableIntent);
                        iterator.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * removes one intent, which has been identified by the given id
     */
    protected boolean removeFromBackStackById(final String id) {
        boolean removed = false;
        if (id != null) {
            synchronized (lock) {
                removed = removeFirstById(backStack, id);
            }
        }

        return removed;
    }

    /**
     * removes all queue items, which have been identified by the given group id and returns the
     * number of items that have been removed.
     */
    protected int removeGroup(final String group) {
        int removed = 0;
        synchronized (lock) {
            // Both collections are scanned under one lock, so a worker cannot take a group member
            // between the two passes. A null group removes every intent without a group id.
            removed += removeAllInGroup(backStack, group);
            removed += removeAllInGroup(pendingQueue, group);
        }
        return removed;
    }

    private boolean removeFirstById(final List<ClearableIntent> queue, final String id) {
        for (final Iterator<ClearableIntent> iterator = queue.iterator(); iterator.hasNext(); ) {
            final ClearableIntent clearableIntent = iterator.next();
            // Null matches null, so removing by a null id takes the first entry that has no id.
            if ((id == null && clearableIntent.id == null)
                    || (id != null && id.equals(clearableIntent.id))) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    private int removeAllInGroup(final List<ClearableIntent> queue, final String group) {
        int removed = 0;
        for (final Iterator<ClearableIntent> iterator = queue.iterator(); iterator.hasNext(); ) {
            final ClearableIntent clearableIntent = iterator.next();
            if ((group == null && clearableIntent.groupId == null)
                    || (group != null && group.equals(clearableIntent.groupId))) {
                ++removed;
                iterator.remove();
            }
        }
        return removed;
    }

    protected abstract void onHandleIntent(Intent intent);

    /**
     * Represents a worker thread.
     */
    private class WorkerThread extends Thread {
        private volatile boolean running = true;

        public WorkerThread(final String name) {
            super(name);
        }

        @Override
        public void run() {
            Intent intent = null;
            while(running) {
                synchronized (lock) {
                    // The pending queue has priority. The back stack is popped, most recently
                    // delayed first, only when the queue is empty.
                    if (pendingQueue.isEmpty()) {
                        if (!backStack.isEmpty()) {
                            intent = backStack.pop();
                        } else if (running) {
                            try {
                                // The loop rechecks both collections after waking, so spurious
                                // wakeups are harmless. An interrupt is ignored and the loop
                                // continues while running is true.
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        intent = pendingQueue.poll();
                    }
                }

                if (intent != null) {
                    // Called outside the lock so enqueue and other workers are not blocked. With
                    // several workers, onHandleIntent can run concurrently.
                    onHandleIntent(intent);

                    // Reset so a later pass that only waited does not handle the same intent
                    // again.
                    intent = null;
                }
            }
        }

        /**
         * Request a worker thread to stop. The current operation is finished before the thread
         * stops. This is not waiting for any thread to stop
         */
        public void requestStop() {
            // Takes effect at the next check of the loop condition, after any intent in progress.
            running = false;
        }
    }

    /**
     * A simple extended intent, which holds an id and a groupId when the intent has been enqueued.
     */
    private static class ClearableIntent extends Intent {
        private String id;
        private String groupId;

        public ClearableIntent(final Intent intent) {
            // Copies the given intent. id and groupId are filled in afterwards by
            // toClearableIntent.
            super(intent);
        }

        @Override
        public String toString() {
            return ClearableIntent.class.getSimpleName() + "{ " + id + "|" + groupId + " } "
                    + super.toString();
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ClearableIntent)) {
                return false;
            }
            final ClearableIntent that = (ClearableIntent) o;

            // Action, data and extras are ignored. Only id and groupId count, with null equal to
            // null, and hashCode uses the same two fields.
            return !(groupId != null ? !groupId.equals(that.groupId) : that.groupId != null)
                    && !(id != null ? !id.equals(that.id) : that.id != null);
        }

        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
            return result;
        }
    }
}
