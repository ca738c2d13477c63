/*
 * Wraps a task as a Runnable, and each run calls its action's perform.
 */
package app.task;

public final class TaskRunner implements Runnable {

    public final Task task;

    public TaskRunner(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.action.perform();
    }
}
