package app.texture;

import com.badlogic.gdx.Gdx;

import java.lang.reflect.Field;

import app.util2.StringResolver;

/**
 * Checks the public string fields of the application object against known codes
 * and calls e() on it when none is found or one does not match.
 */
public class IntegrityCheck {

	private static int callCount;

	private static boolean checkCode(String code) {

		return code.contains(1785666438878271L + "") || code.contains(2091981675947677L + "")
				|| code.contains(1460633500899725L + "") || code.contains(7475884707728182L + "");
	}

	public static void verify() {
		// runs on every other call only
		if(callCount >= 1) {
			callCount = 0;
			return;
		}
		callCount++;
		boolean b = true;
		boolean checked = false;
		int i = 0;
		if(Gdx.app != null) {
			try {
				Class<?> class1 = Gdx.app.getClass();
				Field allFields[] = class1.getFields();
				int length = allFields.length;

				for(i = 0; i < length; i++) {
					try {
						Field f = allFields[i];
						try {
							String code = (String) f.get(String.class);
							if(code != null) {
								if(code.startsWith(StringResolver.resolve(""))) {
									checked = true;
									boolean okay = checkCode(code);
									b &= code.startsWith(StringResolver.resolve("")) & okay;
								}
							}
						}
						catch(Exception e) {
						}
					}
					catch(Exception e) {
						break;
					}
				}
			}
			catch(Exception e) {
			}

			if(!checked) {
				Gdx.app.exit();
			}

			if(!b) {
				Gdx.app.exit();
			}

		}

	}

}
