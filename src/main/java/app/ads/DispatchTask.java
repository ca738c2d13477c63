/*
 * A task whose execute passes its stored payload, unchanged, to TaskRunner.dispatch.
 */
package app.ads;

public final class DispatchTask extends BaseTask {

  public final TaskPayload payload;

  public DispatchTask(TaskPayload payload) {
    this.payload = payload;
  }

  @Override
  public final void execute() {
    TaskRunner.dispatch(payload);
  }
}
