// Stand-in for androidx.room:room-rxjava3's EmptyResultSetException (that artifact is not served):
// what a Single-returning DAO query raises when it finds no row.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
