/*
 * Checks WGCriptografia's Base64 round trip, and that Descriptografa returns a URL given as plain
 * Base64.
 */
package com.solvilia.workmedia.model.webgateway;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WGCriptografiaTest {

    @Test
    public void base64SemQuebraDeLinha() {
        assertEquals("c2VuaGExMjM=", WGCriptografia.getBase64("senha123"));
        // Accented letters and a surrogate pair test UTF-8 handling, and the length would make a
        // line-wrapping encoder insert newlines.
        String longo = "Reunião às 15h com a equipe de atendimento \uD83D\uDCCE e os relatórios do mês";
        String codificado = WGCriptografia.getBase64(longo);
        assertEquals(-1, codificado.indexOf('\n'));
        assertEquals(longo, WGCriptografia.decodeBase64(codificado));
    }

    @Test
    public void descriptografaLeAUrlDoGateway() {
        String url = "http://127.0.0.1:8080/datasnap/rest/TWebGateway";
        // Encoded with the JDK's standard encoder, independent of WGCriptografia.
        String urlws = java.util.Base64.getEncoder().encodeToString(url.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(url, WGCriptografia.Descriptografa(urlws));
    }
}
