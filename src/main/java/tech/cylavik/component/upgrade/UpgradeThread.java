/*
 * Thread that keeps its CancelableTask reachable, so callers can cancel the running task.
 */
package tech.cylavik.component.upgrade;

public class UpgradeThread extends Thread {
    private CancelableTask task;

    public UpgradeThread(CancelableTask task, String name) {
        super(task, name);
        this.task = task;
    }

    public CancelableTask getTask() {
        return this.task;
    }
}
