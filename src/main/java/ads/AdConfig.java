/*
 * Raw text of the four ad list sections, empty until AdLoader fills them.
 */
package ads;

public class AdConfig {
	public static String iconConfig = "";
	public static String fullConfig = "";
	public static String bannerConfig = "";
	public static String nativeConfig = "";
}
