package app.task;

/**
 * A piece of work that TaskRunner runs: its action.
 */
public class Task {
    public Action action;

    public interface Action {
        void perform();
    }
}
