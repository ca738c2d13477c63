/*
 * Describes one adapter to AdapterBase with a name and alias decoded from constant strings and
 * AdSettings as the SDK class. Each createFactory call returns a fresh AdSettingsHolder.
 */
package app.ads;

import com.facebook.ads.AdSettings;
import com.ironsource.adqualitysdk.sdk.StringFog;

public final class FacebookSdkDescriptor extends AdapterBase {

  @Override
  public final String getName() {
    return StringFog.decrypt("", "");
  }

  @Override
  public final Class getSdkClass() {
    return AdSettings.class;
  }

  @Override
  public final String getAlias() {
    return StringFog.decrypt("", "");
  }

  @Override
  public final AdapterLoader createFactory() {
    return new AdSettingsHolder(
        StringFog.decrypt(
            "", ""));
  }
}
