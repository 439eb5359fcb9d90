/*
 * Carries one chat message between Android components as a Parcel: its text, sender, dates, a file
 * url, data about the message it answers, and UI flags such as selected and loading. Several
 * constructors each fill a different subset of the fields. Fields a constructor skips keep their
 * defaults: empty strings for mensagem and the four reply strings, false or 0 for primitives, and
 * null for the other strings. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and realce is left out of both.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Messages implements Parcelable {

    /*mensagem efetivamente*/
    private String mensagem = "";
    /*data de envio GMT-0*/
    private String dataEnvio;
    /*código do usuário*/
    private int cLogin;
    /*indica que foi visualizada a mensagem pelo outro usuário*/
    private boolean visto = false;
    /*url local de arquivo*/
    private String urlArquivo;
    /*indica se esta mensagem é enviada para apenas um usuário ou é em grupo*/
    private boolean envioPessoal;
    /*hora para exibição da mensagem (GMT-0)*/
    private String horaExibicao;
    /*data real de envio da mensagem, independentemente do fuso horário*/
    private String dataReal;
    /*data 'padrão' para exibição do texto de ao lado*/
    private String dataPadrao;
    /*indica se a mensagem possui continuação*/
    private boolean temMais;
    /*código de resposta a mensagem, caso haja*/
    private int cMensagemResposta;
    /*texto da mensagem respondida*/
    private String mensagemRespondida;
    /*código de usuário da mensagem respondida*/
    private int cLogin_1;
    /* código da mensagem respondida*/
    private int cMensagem_1;
    /*indica se deve ser exibia a caixa de diálogo com a novidade*/
    private boolean mostraMensagem;
    /*indica que a view da mensagem está selecionado*/
    private boolean selected;
    /*indica que a mensagem está sendo carregada em uma nova janela*/
    private boolean loading;

    /*respostas da mensagem visualizada */
    private String msgRes = "";
    /**
     * Like msgRes, these three start empty rather than null. Apart from the Parcel constructor, no
     * constructor assigns them, so only the setters or a Parcel give them values.
     */
    private String urlRes = "";
    private String nomeUserRes = "";
    private String cMsgRes = "";

    /*código da mensagem*/
    private String cMensagem;
    /**
     * Filled by every constructor except Messages() and Messages(String, boolean), which leave it
     * null.
     */
    private String nomeUsuario;
    /**
     * realce is the one field that writeToParcel does not write and the copy constructor does not
     * copy, so after either path it comes back false and must be set again.
     */
    private boolean realce;


    public boolean isRealce() {
        return realce;
    }

    public void setRealce(boolean realce) {
        this.realce = realce;
    }

    public String getMsgRes() {
        return msgRes;
    }

    public void setMsgRes(String msgRes) {
        this.msgRes = msgRes;
    }

    public String getUrlRes() {
        return urlRes;
    }

    public void setUrlRes(String urlRes) {
        this.urlRes = urlRes;
    }

    public String getNomeUserRes() {
        return nomeUserRes;
    }

    public void setNomeUserRes(String nomeUserRes) {
        this.nomeUserRes = nomeUserRes;
    }

    public String getcMsgRes() {
        return cMsgRes;
    }

    public void setcMsgRes(String cMsgRes) {
        this.cMsgRes = cMsgRes;
    }

    /**
     * Stays 0 when the object is built by any constructor other than the 19-argument one, the copy
     * constructor or the Parcel one.
     */
    public int getcLogin() {
        return cLogin;
    }

    public void setcLogin(int cLogin) {
        this.cLogin = cLogin;
    }

    public String getHoraExibicao() {
        return horaExibicao;
    }

    public void setHoraExibicao(String horaExibicao) {
        this.horaExibicao = horaExibicao;
    }

    public String getDataPadrao() {
        return dataPadrao;
    }

    public void setDataPadrao(String dataPadrao) {
        this.dataPadrao = dataPadrao;
    }

    public boolean isTemMais() {
        return temMais;
    }

    public void setTemMais(boolean temMais) {
        this.temMais = temMais;
    }

    public int getcMensagemResposta() {
        return cMensagemResposta;
    }

    public void setcMensagemResposta(int cMensagemResposta) {
        this.cMensagemResposta = cMensagemResposta;
    }

    public String getMensagemRespondida() {
        return mensagemRespondida;
    }

    public void setMensagemRespondida(String mensagemRespondida) {
        this.mensagemRespondida = mensagemRespondida;
    }

    public int getcLogin_1() {
        return cLogin_1;
    }

    public void setcLogin_1(int cLogin_1) {
        this.cLogin_1 = cLogin_1;
    }

    public int getcMensagem_1() {
        return cMensagem_1;
    }

    public void setcMensagem_1(int cMensagem_1) {
        this.cMensagem_1 = cMensagem_1;
    }

    public boolean isMostraMensagem() {
        return mostraMensagem;
    }

    public void setMostraMensagem(boolean mostraMensagem) {
        this.mostraMensagem = mostraMensagem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Static accessor that returns the same CREATOR instance as the public field.
     */
    public static Parcelable.Creator<Messages> getCREATOR() {
        return CREATOR;
    }

    /**
     * Sets every field except realce and the four reply strings, which keep false and empty
     * strings. The url argument is stored in urlArquivo. Passing null for mensagem replaces its
     * empty default with null.
     */
    public Messages(String nomeUsuario, String cMensagem, String url, int cLogin, String mensagem, String dataEnvio, boolean envioPessoal, boolean visto, String horaExibicao, String dataReal, String dataPadrao, boolean temMais, int cMensagemResposta, String mensagemRespondida, int cLogin_1, int cMensagem_1, boolean mostraMensagem, boolean selected, boolean loading) {
        this.nomeUsuario = nomeUsuario;
        this.cMensagem = cMensagem;
        this.urlArquivo = url;
        this.cLogin = cLogin;
        this.mensagem = mensagem;
        this.dataEnvio = dataEnvio;
        this.envioPessoal = envioPessoal;
        this.visto = visto;
        this.horaExibicao = horaExibicao;
        this.dataReal = dataReal;
        this.dataPadrao = dataPadrao;
        this.temMais = temMais;
        this.cMensagemResposta = cMensagemResposta;
        this.mensagemRespondida = mensagemRespondida;
        this.cLogin_1 = cLogin_1;
        this.cMensagem_1 = cMensagem_1;
        this.mostraMensagem = mostraMensagem;
        this.selected = selected;
        this.loading = loading;
    }


    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getcMensagem() {
        return cMensagem;
    }

    public void setcMensagem(String cMensagem) {
        this.cMensagem = cMensagem;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getUrlArquivo() {
        return urlArquivo;
    }

    public void setUrlArquivo(String urlArquivo) {
        this.urlArquivo = urlArquivo;
    }

    public String getDataEnvio() {
        return dataEnvio;
    }

    public void setDataEnvio(String dataEnvio) {
        this.dataEnvio = dataEnvio;
    }

    public boolean isEnvioPessoal() {
        return envioPessoal;
    }

    public void setEnvioPessoal(boolean envioPessoal) {
        this.envioPessoal = envioPessoal;
    }

    public String getDataReal() {
        return dataReal;
    }

    public void setDataReal(String dataReal) {
        this.dataReal = dataReal;
    }

    public boolean isVisto() {
        return visto;
    }

    public void setVisto(boolean visto) {
        this.visto = visto;
    }

    /**
     * Leaves cLogin at 0 and temMais and selected false. loading is set to false explicitly, which
     * is also its default. The String arguments are in a different order from the 19-argument
     * constructor (cMensagem comes first here), so a call with strings in the wrong slots still
     * compiles.
     */
    public Messages(String cMensagem, String nomeUsuario, String mensagem, String urlArquivo, String dataEnvio, boolean envioPessoal, boolean visto, String dataReal, String dataPadrao, String horaExibicao, int cMensagemResposta, String mensagemRespondida, int cLogin_1, int cMensagem_1, boolean mostraMensagem) {
        this.cMensagem = cMensagem;
        this.nomeUsuario = nomeUsuario;
        this.mensagem = mensagem;
        this.urlArquivo = urlArquivo;
        this.dataEnvio = dataEnvio;
        this.envioPessoal = envioPessoal;
        this.visto = visto;
        this.dataReal = dataReal;
        this.dataPadrao = dataPadrao;
        this.horaExibicao = horaExibicao;
        this.loading = false;
        this.cMensagemResposta = cMensagemResposta;
        this.mensagemRespondida = mensagemRespondida;
        this.cLogin_1 = cLogin_1;
        this.cMensagem_1 = cMensagem_1;
        this.mostraMensagem = mostraMensagem;
    }

    /**
     * Every field is null, 0 or false, except mensagem and the four reply strings, which start
     * empty.
     */
    public Messages() {

    }

    /**
     * Sets only seven fields. All ints stay 0, and temMais, selected, loading and mostraMensagem
     * stay false. horaExibicao, dataReal, dataPadrao and mensagemRespondida stay null. Here the
     * boolean envioPessoal comes before dataEnvio.
     */
    public Messages(String nomeUsuario, String mensagem, String urlArquivo, boolean envioPessoal, String dataEnvio, String cMensagem, boolean visto) {
        this.nomeUsuario = nomeUsuario;
        this.mensagem = mensagem;
        this.urlArquivo = urlArquivo;
        this.envioPessoal = envioPessoal;
        this.dataEnvio = dataEnvio;
        this.cMensagem = cMensagem;
        this.visto = visto;
    }

    /**
     * Copies msgVisto with only the visto flag replaced; for example, new Messages(m, true) gives
     * a copy of m marked as seen. realce and the four reply strings are not copied, so the copy
     * has false and empty strings there. A null msgVisto throws NullPointerException on the first
     * field access.
     */
    public Messages(Messages msgVisto, boolean visto) {
        this.nomeUsuario = msgVisto.nomeUsuario;
        this.cMensagem = msgVisto.cMensagem;
        this.urlArquivo = msgVisto.urlArquivo;
        this.cLogin = msgVisto.cLogin;
        this.mensagem = msgVisto.mensagem;
        this.dataEnvio = msgVisto.dataEnvio;
        this.envioPessoal = msgVisto.envioPessoal;
        this.visto = visto;
        this.horaExibicao = msgVisto.horaExibicao;
        this.dataReal = msgVisto.dataReal;
        this.dataPadrao = msgVisto.dataPadrao;
        this.temMais = msgVisto.temMais;
        this.cMensagemResposta = msgVisto.cMensagemResposta;
        this.mensagemRespondida = msgVisto.mensagemRespondida;
        this.cLogin_1 = msgVisto.cLogin_1;
        this.cMensagem_1 = msgVisto.cMensagem_1;
        this.mostraMensagem = msgVisto.mostraMensagem;
        this.selected = msgVisto.selected;
        this.loading = msgVisto.loading;
    }

    /**
     * Sets only cMensagem and visto. mensagem keeps its empty default, while nomeUsuario and the
     * other strings stay null.
     */
    public Messages(String cMensagem, boolean visto) {
        this.cMensagem = cMensagem;
        this.visto = visto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is a contract with Messages(Parcel): each write has a matching read at
        // the same position, so a new field has to be added to both at the same place. Each
        // boolean is written as one byte, 1 or 0.
        dest.writeString(this.nomeUsuario);
        dest.writeString(this.cMensagem);
        dest.writeString(this.urlArquivo);
        dest.writeInt(this.cLogin);
        dest.writeString(this.mensagem);
        dest.writeString(this.dataEnvio);
        dest.writeByte(this.envioPessoal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visto ? (byte) 1 : (byte) 0);
        dest.writeString(this.horaExibicao);
        dest.writeString(this.dataReal);
        dest.writeString(this.dataPadrao);
        dest.writeByte(this.temMais ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cMensagemResposta);
        dest.writeString(this.mensagemRespondida);
        dest.writeInt(this.cLogin_1);
        dest.writeInt(this.cMensagem_1);
        dest.writeByte(this.mostraMensagem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loading ? (byte) 1 : (byte) 0);
        // The reply fields go last. A null here is written as a null string and read back as null,
        // not as the empty default.
        dest.writeString(this.msgRes);
        dest.writeString(this.urlRes);
        dest.writeString(this.nomeUserRes);
        dest.writeString(this.cMsgRes);
    }

    /**
     * Field initializers run before this body, but it then overwrites every field except realce
     * with the values read back.
     */
    protected Messages(Parcel in) {
        this.nomeUsuario = in.readString();
        this.cMensagem = in.readString();
        this.urlArquivo = in.readString();
        this.cLogin = in.readInt();
        this.mensagem = in.readString();
        this.dataEnvio = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written for each boolean.
        this.envioPessoal = in.readByte() != 0;
        this.visto = in.readByte() != 0;
        this.horaExibicao = in.readString();
        this.dataReal = in.readString();
        this.dataPadrao = in.readString();
        this.temMais = in.readByte() != 0;
        this.cMensagemResposta = in.readInt();
        this.mensagemRespondida = in.readString();
        this.cLogin_1 = in.readInt();
        this.cMensagem_1 = in.readInt();
        this.mostraMensagem = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.loading = in.readByte() != 0;
        this.msgRes = in.readString();
        this.urlRes = in.readString();
        this.nomeUserRes = in.readString();
        this.cMsgRes = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild a Messages from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * nulls.
     */
    public static final Creator<Messages> CREATOR = new Creator<Messages>() {

        @Override
        public Messages createFromParcel(Parcel source) {
            return new Messages(source);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
}
