/*
 * Receives the results of initializing the ironSource Ad Quality SDK for an owner's
 * AdQualityManager. A failure goes to the manager's init listener, and a success queues an
 * InitTask on the TaskRunner.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

public final class AdQualityInitListener implements ISAdQualityInitListener {

  public final AdQualityOwner owner;

  public AdQualityInitListener(AdQualityOwner owner) {
    this.owner = owner;
  }

  @Override
  public final void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
    AdQualityManager.onInitFailed(owner.manager.initListener, error, message);
  }

  @Override
  public final void adQualitySdkInitSuccess() {
    AdQualityManager manager = owner.manager;
    String str = AdQualityManager.TAG;
    // The getClass result is unused; the call throws NullPointerException if manager is null.
    manager.getClass();
    // Follow-up setup runs later as a posted task, not inside this callback.
    TaskRunner.post(new InitTask(manager));
  }
}
