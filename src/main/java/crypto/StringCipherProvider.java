/*
 * Lazily creates one shared PbeStringCipher bound to the application instance and returns that
 * same object on later calls.
 */
package crypto;

import com.evberio.android.app.core.EvbeRioApplication;

public class StringCipherProvider {

    private static StringCipher instance;

    public static StringCipher getInstance() {
        if (instance == null) {
            instance = new PbeStringCipher(EvbeRioApplication.getInstance());
        }
        return instance;
    }
}
