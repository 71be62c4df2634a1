/*
 * Runnable with a volatile cancel flag that the running work polls; cancel does not interrupt it.
 */
package tech.cylavik.component.upgrade;

public abstract class CancelableTask implements Runnable {
    private volatile boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
