/*
 * Turns alternating key/value strings into a JSON object, encrypts it with AesCipher and returns
 * the cipher's string output, which PurchaseApi places in request URLs.
 */
package id.pelteto.clone.app.purchase.remote;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.AesCipher;

public class ParamEncoder {

    private static Logger logger = Logger.getLogger(ParamEncoder.class.getName());

    /**
     * An empty map, or any failure in serializing or encrypting, is logged at WARNING and ends in
     * IllegalArgumentException, so callers never get a null or empty result.
     */
    private static String encryptParams(Map<String, Object> params) {
        try {
            if (!params.isEmpty()) {
                Gson gson = new Gson();
                String json = gson.toJson(params);
                json.getBytes("UTF-8");
                AesCipher cypher = new AesCipher("REPLACE_WITH_32_CHAR_SECRET_KEY_");

                return cypher.encrypt(json);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, e.toString(), e);
        }

        throw new IllegalArgumentException();
    }

    /**
     * Even indexes are keys and odd indexes are values. For example, ("k1","v1","k2","v2") gives
     * {"k1":"v1","k2":"v2"}. A repeated key keeps its last value, key order in the JSON is not
     * fixed, an odd count throws ArrayIndexOutOfBoundsException, and zero arguments end in
     * IllegalArgumentException.
     */
    public static String buildParams(String... args) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            params.put(args[i], args[i + 1]);
        }
        return encryptParams(params);
    }
}
