/*
 * Collects disposables so they can be released together. The list is created lazily and guarded by
 * synchronizing on the container, with the volatile disposed flag checked both before and inside
 * the lock. dispose detaches the list under the lock and disposes its members outside it. It
 * gathers any non-fatal errors and rethrows them only after every member has been tried.
 */
package app.rx.composite;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * A disposable container that can hold onto multiple other disposables.
 *
 * <p>
 * If this container is disposed, adding more {@link Disposable}s will automatically
 * dispose the newly added {@link Disposable}.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
/**
 * Holds the {@link Disposable} instances behind this {@link CompositeDisposable}.
 */
List<Disposable> disposables;

/**
 * Indicates that adding new {@link Disposable} instances is prohibited and they need
 * to be disposed right away.
 */
volatile boolean disposed;

@Override
public boolean remove(Disposable disposable) {
    if (delete(disposable)) {
        disposable.dispose();
        return true;
    }
    return false;
}

@Override
public boolean add(Disposable disposable) {
    Objects.requireNonNull(disposable, "d is null");
    // The flag is checked before and again inside the lock, so a concurrent dispose cannot leave a
    // newly added item undisposed.
    if (!disposed) {
        synchronized (this) {
            if (!disposed) {
                List<Disposable> ds = disposables;
                if (ds == null) {
                    ds = new LinkedList<>();
                    disposables = ds;
                }
                ds.add(disposable);
                return true;
            }
        }
    }
    // Reached only after disposal; the item is disposed now because no later dispose will see it.
    disposable.dispose();
    return false;
}

@Override
public void dispose() {
    if (disposed) {
        return;
    }
    List<Disposable> set;
    synchronized (this) {
        if (disposed) {
            return;
        }
        disposed = true;
        set = disposables;
        // Detaching the list inside the lock lets disposeAll run without holding it, so slow
        // member dispose calls cannot block add or delete.
        disposables = null;
    }

    disposeAll(set);
}

@Override
public boolean delete(Disposable disposable) {
    Objects.requireNonNull(disposable, "Disposable item is null");
    if (disposed) {
        return false;
    }
    synchronized (this) {
        if (disposed) {
            return false;
        }

        List<Disposable> ds = disposables;
        // Returns false for an absent item or a list never created; unlike remove, it does not
        // dispose the item.
        return ds != null && ds.remove(disposable);
    }
}

@SuppressWarnings("ThrowableNotThrown")
void disposeAll(List<Disposable> iorig) {
    if (iorig == null) {
        return;
    }
    List<Throwable> errors = null;
    for (Disposable d : iorig) {
        try {
            d.dispose();
        } catch (Throwable ex) {
            // Fatal errors are rethrown at once, abandoning the remaining members.
            Exceptions.throwIfFatal(ex);
            if (errors == null) {
                errors = new ArrayList<>();
            }
            errors.add(ex);
        }
    }

    if (errors != null) {
        // A single error is rethrown directly, or wrapped if it is checked; two or more become a
        // CompositeException.
        if (errors.size() == 1) {
            throw ExceptionHelper.wrapOrThrow(errors.get(0));
        }
        throw new CompositeException(errors);
    }

}

@Override
public boolean isDisposed() {
    return disposed;
}
}
