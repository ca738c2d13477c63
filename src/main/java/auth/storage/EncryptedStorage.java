/*
 * Keeps one string encrypted in the private shared-preferences file "odt_storage" under the key
 * "odt". saveEncryptedData asks DataCipher to encrypt and stores the returned pair as a
 * two-element JSON array. loadEncryptedData parses that array, Base64-decodes element 0 as the key
 * and hands it with element 1 to DataCipher.decrypt. Both methods share the prefs and cipher
 * fields set in the constructor. In either direction, every exception is caught, wrapped with
 * ErrorReport.buildErrorParams, passed to b_2.b and never rethrown.
 */
package auth.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import auth.crypto.DataCipher;

import com.digitalturbine.ignite.authenticator.events.b_2;
import com.digitalturbine.ignite.authenticator.events.c_2;

import error.report.ErrorReport;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

public final class EncryptedStorage {
    public final SharedPreferences prefs;
    public final DataCipher cipher;

    /**
     * Each instance opens the same preferences file in MODE_PRIVATE and creates its own
     * DataCipher.
     */
    public EncryptedStorage(Context context) {
        prefs = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        cipher = new DataCipher();
    }

    /**
     * Returns the decrypted string, or "" when nothing is stored, the stored value is empty, or
     * any step fails, so callers cannot tell a missing value from a failed read.
     */
    public final String loadEncryptedData() {
        String payload = prefs.getString("odt", null);
        // TextUtils.isEmpty is true for both null and "", so an absent key skips parsing entirely.
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONArray array = new JSONArray(payload);
                // getString throws JSONException when the array has fewer than two elements, and
                // the matching catch below turns that into "".
                String keyB64 = array.getString(0);
                String dataB64 = array.getString(1);
                // Element 0 must be the Base64 form of the key, because saveEncryptedData writes
                // pair.first in that slot.
                byte[] key = Base64.decode(keyB64, Base64.DEFAULT);
                return cipher.decrypt(dataB64, key);
            } catch (IOException e) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (JSONException e2) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e2, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (InvalidAlgorithmParameterException e3) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e3, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (NoSuchAlgorithmException e4) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e4, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (NoSuchPaddingException e5) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e5, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (InvalidKeyException e6) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e6, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (Exception e7) {
                b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e7, c_2.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            }
        }
        // Reached when nothing usable is stored, without reporting anything.
        return "";
    }

    /**
     * Encrypts data and overwrites the "odt" entry. If encryption throws, putString is never
     * reached and the previous entry stays as it was. apply() commits to memory at once and writes
     * to disk asynchronously.
     */
    public final void saveEncryptedData(String data) {
        try {
            Pair pair = cipher.encrypt(data);
            JSONArray array = new JSONArray();
            // The element order must match loadEncryptedData: index 0 is read back as the Base64
            // key and index 1 as the ciphertext.
            array.put(pair.first).put(pair.second);
            prefs.edit().putString("odt", array.toString()).apply();
        } catch (IOException e) {
            b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e, c_2.FAILED_STORE_ENCRYPTED_DATA));
        } catch (InvalidAlgorithmParameterException e2) {
            b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e2, c_2.FAILED_STORE_ENCRYPTED_DATA));
        } catch (NoSuchAlgorithmException e3) {
            b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e3, c_2.FAILED_STORE_ENCRYPTED_DATA));
        } catch (NoSuchPaddingException e4) {
            b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e4, c_2.FAILED_STORE_ENCRYPTED_DATA));
        } catch (InvalidKeyException e5) {
            b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e5, c_2.FAILED_STORE_ENCRYPTED_DATA));
        } catch (Exception e6) {
            b_2.b(com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION, ErrorReport.buildErrorParams(e6, c_2.FAILED_STORE_ENCRYPTED_DATA));
        }
    }
}
