/*
 * Stand-in for the platform's transaction handle: saves go to the in-memory store at once; when the
 * handle is marked for rollback, close puts the store back as it was when the handle was opened.
 */
package kd.bos.db.tx;

import kd.bos.orm.DataStore;

public class TXHandle implements AutoCloseable {
    private final Object snapshot = DataStore.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            DataStore.restore(snapshot);
        }
    }
}
