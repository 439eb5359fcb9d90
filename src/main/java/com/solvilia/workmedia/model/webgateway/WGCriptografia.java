package com.solvilia.workmedia.model.webgateway;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text encodings of the gateway: Base64 (no line breaks) of the UTF-8 bytes, used for
 * passwords and chat texts, and the form in which the gateway sends the company's URL (urlws).
 */
public class WGCriptografia {

    public static String getBase64(String texto) {
        return Base64.encodeToString(texto.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The gateway's URL from urlws, which carries it as Base64 of its UTF-8 text. Throws
     * IllegalArgumentException when urlws is not Base64.
     */
    public static String Descriptografa(String urlws) {
        return decodeBase64(urlws);
    }
}
