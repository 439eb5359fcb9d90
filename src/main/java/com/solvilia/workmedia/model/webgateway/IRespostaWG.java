/*
 * Callback through which WGConnection hands back either the response body text or a failure text.
 */
package com.solvilia.workmedia.model.webgateway;

public interface IRespostaWG {
    void sucesso(String result);
    void falha(String result);
}
