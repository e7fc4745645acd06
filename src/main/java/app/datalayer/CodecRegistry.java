/*
 * Builds one serializer/parser pair per supported value type on first request and records it in a
 * shared map keyed by that type's class. Each getter creates its pair only while the static field
 * is null, then puts it into codecs on every call. Repeating the put with the same key and value
 * leaves the map unchanged, so iteration order follows the first call of each getter. The map
 * holds only the types whose getters have run.
 */
package app.datalayer;

import com.lansano.otpublishers.headless.UI.fragment.C_2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public abstract class CodecRegistry {

    /**
     * Keyed by Class object; as a LinkedHashMap it iterates in first-registration order.
     */
    public static final LinkedHashMap codecs = new LinkedHashMap();
    public static CodecPair stringCodec;
    public static CodecPair intCodec;
    public static CodecPair longCodec;
    public static CodecPair doubleCodec;
    public static CodecPair booleanCodec;
    public static CodecPair stringArrayCodec;
    public static CodecPair objectCodec;
    public static CodecPair listCodec;
    public static CodecPair mapCodec;
    public static CodecPair setCodec;
    public static CodecPair jsonCodec;
    public static CodecPair bundleCodec;

    /**
     * After the first call the cached pair is reused, and only the map registration repeats.
     */
    public static CodecPair getStringCodec() {
        if (stringCodec == null) {
            stringCodec = new CodecPair(
                    new com.lansano.otpublishers.headless.UI.fragment.c(13),
                    new C_2(11));
        }

        CodecRegistry.codecs.put(String.class, stringCodec);
        return stringCodec;
    }

    public static CodecPair getIntCodec() {
        if (intCodec == null) {
            intCodec = new CodecPair(
                    new com.lansano.otpublishers.headless.UI.fragment.c(13),
                    new com.lansano.otpublishers.headless.UI.fragment.c(14));
        }

        // Keyed by the primitive int class, so a lookup with Integer.class will not find this
        // pair; the long, double and boolean entries below follow the same rule.
        CodecRegistry.codecs.put(Integer.TYPE, intCodec);
        return intCodec;
    }

    public static CodecPair getLongCodec() {
        if (longCodec == null) {
            longCodec = new CodecPair(
                    new com.lansano.otpublishers.headless.UI.fragment.c(13),
                    new com.lansano.otpublishers.headless.UI.fragment.c(9));
        }

        CodecRegistry.codecs.put(Long.TYPE, longCodec);
        return longCodec;
    }

    public static CodecPair getDoubleCodec() {
        if (doubleCodec == null) {
            doubleCodec = new CodecPair(
                    new com.lansano.otpublishers.headless.UI.fragment.c(13),
                    new C_2(12));
        }

        CodecRegistry.codecs.put(Double.TYPE, doubleCodec);
        return doubleCodec;
    }

    public static CodecPair getBooleanCodec() {
        if (booleanCodec == null) {
            booleanCodec = new CodecPair(
                    new C_2(10),
                    new com.lansano.otpublishers.headless.UI.fragment.c(10));
        }

        codecs.put(Boolean.TYPE, booleanCodec);
        return booleanCodec;
    }

    public static CodecPair getStringArrayCodec() {
        if (stringArrayCodec == null) {
            stringArrayCodec = new CodecPair(
                    new C_2(8),
                    new com.lansano.otpublishers.headless.UI.fragment.c(11));
        }

        // Keyed by the String array class, separate from the plain String entry.
        CodecRegistry.codecs.put(String[].class, stringArrayCodec);
        return stringArrayCodec;
    }

    public static CodecPair getJsonCodec() {
        if (jsonCodec == null) {
            jsonCodec = new CodecPair(
                    new com.lansano.otpublishers.headless.UI.fragment.c(13),
                    new com.lansano.otpublishers.headless.UI.fragment.c(15));
        }

        CodecRegistry.codecs.put(JSONObject.class, jsonCodec);
        return jsonCodec;
    }

}
