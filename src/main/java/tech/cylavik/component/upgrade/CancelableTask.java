package tech.cylavik.component.upgrade;

public abstract class CancelableTask implements Runnable {
    private boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
