/*
 * Holds two string constants, each decoded once by StringFog.decrypt when the class is first
 * initialized.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

public abstract class AdKeys {

  public static final String keyPrimary =
      StringFog.decrypt(
          "",
          "");

  public static final String keySecondary =
      StringFog.decrypt(
          "", "");
}
