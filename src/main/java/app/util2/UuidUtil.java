package app.util2;

import java.util.UUID;

public class UuidUtil {
    /**
     * Gives 32 lowercase hex characters with no hyphens.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-","");
    }
}
