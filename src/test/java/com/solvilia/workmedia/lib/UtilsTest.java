/*
 * Checks Utils' helpers for gateway replies, parameter lines and file URLs; each test calls them
 * directly with fixed inputs and compares the results to literals. Robolectric supplies the
 * Android Uri class and the application that the file-type helpers need.
 */
package com.solvilia.workmedia.lib;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void retornaDataSetLeOPrimeiroResultado() throws Exception {
        // A result array whose first element carries the dataset; the trailing newline is part of
        // the reply and must still parse.
        String resposta = "{\"result\":[{\"dataset\":[{\"resultado\":\"1\",\"nome\":\"Ana\"},{\"resultado\":\"0\"}]}]}\n";
        JSONArray dataset = Utils.retornaDataSet(resposta);
        assertEquals(2, dataset.length());
        assertEquals("Ana", dataset.getJSONObject(0).getString("nome"));
    }

    @Test
    public void retornaDataSetVazioSemResposta() throws Exception {
        // Null, text that is not JSON and an empty result array all give an empty array rather
        // than an exception.
        assertEquals(0, Utils.retornaDataSet(null).length());
        assertEquals(0, Utils.retornaDataSet("erro").length());
        assertEquals(0, Utils.retornaDataSet("{\"result\":[]}").length());
    }

    @Test
    public void returnParmsSeparaComBarra() {
        // Each value is followed by a bar, and the final null shows as nothing between the last
        // two bars.
        assertEquals("1626987653726|7|191219|3|Fila|2|True|6||",
                Utils.returnParms(Arrays.asList("1626987653726", "7", "191219", "3", "Fila", "2", "True", "6", null)));
    }

    @Test
    public void nomeEExtensaoDoArquivo() {
        String url = "http://127.0.0.1:8080/arquivos/Relatorio%20Mensal.pdf?v=2";
        // The query string is dropped and %20 decoded before the name is taken.
        assertEquals("Relatorio Mensal.pdf", Utils.getFileName(url));
        assertEquals("Relatorio Mensal", Utils.getFileNameNoExtension(url));
        assertEquals(".pdf", Utils.getFileExtension(url));
        assertEquals("", Utils.getFileExtension("http://127.0.0.1/arquivos/LEIAME"));
    }

    @Test
    public void tipoDoArquivo() {
        assertEquals(1, Utils.getFileTypeIdReturn("http://h/a/audioSend.m4a"));
        assertEquals(2, Utils.getFileTypeIdReturn("http://h/a/foto.JPG"));
        assertEquals(3, Utils.getFileTypeIdReturn("http://h/a/planilha.xlsx"));
        assertEquals(0, Utils.getFileTypeIdReturn(""));
    }

    @Test
    public void getMimeTypeDaExtensaoSemPonto() {
        Uri audio = Uri.fromFile(new File("/sdcard/Android/data/x/files/audioSend.m4a"));
        // Despite the method's name, the result here is the file's extension without its dot.
        assertEquals("m4a", Utils.getMimeType(RuntimeEnvironment.getApplication(), audio));
        assertEquals("jpeg", Utils.getMimeType(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/p/Neoo.jpeg"))));
    }
}
