/*
 * Process-wide store for the gateway connection details. Static base values drive the initial
 * lookup, and eight instance fields hold the details that GetParameters fills and that OpenQuery
 * and ExecQuery check. Fields start as empty strings and reset returns them to that state, which
 * makes the connection fetch them again.
 */
package com.solvilia.workmedia.model.webgateway;

public class WGCredentials {

    private static WGCredentials instance = null;

    /**
     * Base values for the lookup call: the user and password for Basic auth, the connection string
     * sent in the body, the procedure name and the gateway URL. They are public and non-final, so
     * any code can reassign them.
     */
    public static String USER_BASE = "YOUR_USER";

    public static String PASS_BASE = "BAZzByQDB1bnVuY0A3NzcyMDE2MDMwM18wMDAwMDAg==";

    public static String CONN_BASE = "JQcm92aWRlcj1TUUxPTEVEQi4xO1Bhc3N3b3JkPUBnMHJAMHVudW5jQDtQZXJzaXN0IFNlY3VyaXR5IEluZm89VHJ1ZTtVc2VyIElEPXNhO0luaXRpYWwgQ2F0YWxvZz1CRE5lb01vYmlsZV9EZXY7RGF0YSBTb3VyY2U9bG9jYWxob3N0O1VzZSBQcm9jZWR1cmUgZm9yIFByZXBhcmU9MTtBdXRvIFRyYW5zbGF0ZT1UcnVlO1BhY2tldCBTaXplPTQwOTY7VXNlIEVuY3J5cHRpb24gZm9yIERhdGE9RmFsc2Vg==";

    public static String PROC_BASE = "dbo.s_Retorna_Conexao_Contrato_Usuario";

    public static String URL_BASE = "http://203.0.113.10/WebGateway/wsNeoManager_webGateway.dll/datasnap/rest/TWebGateway";

    /**
     * Filled from the lookup row; mUrl holds the decrypted urlws value and becomes the prefix of
     * later request paths.
     */
    private String mUrl = "";

    private String mUsername = "";

    private String mPassword = "";

    private String mConnString = "";

    private String mNomeEmpresa = "";

    private String mCodEmpresa = "";

    private String mNomeProduto = "";

    private String mCodProduto = "";

    /**
     * Created on the first call; synchronized so concurrent first calls share one instance.
     */
    public synchronized static WGCredentials getInstance() {
        if(instance == null)
            instance = new WGCredentials();
        return instance;
    }

    /**
     * Empty strings, not null, so the equals("") checks in WGConnection treat every field as
     * missing.
     */
    public void reset() {
        this.mUrl = "";
        this.mUsername = "";
        this.mPassword = "";
        this.mConnString = "";
        this.mNomeEmpresa = "";
        this.mCodEmpresa = "";
        this.mNomeProduto = "";
        this.mCodProduto = "";
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getConnString() {
        return mConnString;
    }

    public void setConnString(String mConnString) {
        this.mConnString = mConnString;
    }

    public String getNomeEmpresa() {
        return mNomeEmpresa;
    }

    public void setNomeEmpresa(String mNomeEmpresa) {
        this.mNomeEmpresa = mNomeEmpresa;
    }

    public String getCodEmpresa() {
        return mCodEmpresa;
    }

    public void setCodEmpresa(String mCodEmpresa) {
        this.mCodEmpresa = mCodEmpresa;
    }

    public String getNomeProduto() {
        return mNomeProduto;
    }

    public void setNomeProduto(String mNomeProduto) {
        this.mNomeProduto = mNomeProduto;
    }

    public String getCodProduto() {
        return mCodProduto;
    }

    public void setCodProduto(String mCodProduto) {
        this.mCodProduto = mCodProduto;
    }

}
