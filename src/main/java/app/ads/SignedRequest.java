/*
 * Builds a BaseRequest whose message is made by MessageBuilder.build from appId, appended to a
 * fresh StringBuilder, and the token. The last super argument is null, and getLabel returns a
 * decoded constant.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class SignedRequest extends BaseRequest {

  public SignedRequest(
      ActivityTracker activityTracker,
      ActionHandler actionHandler,
      String appId,
      String token) {
    super(
        activityTracker,
        actionHandler,
        MessageBuilder.build(
            "",
            "",
            TextAppender.append(
                "",
                "",
                new StringBuilder(),
                appId),
            token),
        null);
  }

  @Override
  public final String getLabel() {
    return StringFog.decrypt("", "");
  }
}
