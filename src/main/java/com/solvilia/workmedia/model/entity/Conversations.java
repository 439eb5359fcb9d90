/*
 * Mutable record of nine strings, one int and three flags, built by several partial constructors,
 * found in a list by codigo, compared by value and sent through an Android Parcel. Any field a
 * constructor does not take keeps its Java default: null, 0 or false. The two static lookups scan
 * an ArrayList front to back through compareId, so every entry they reach needs a non-null codigo.
 * equals and hashCode read the same ten fields, and writeToParcel and the Parcel constructor must
 * share one field order for a round trip to work.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class Conversations implements Parcelable {

    /**
     * Of the constructors only the Parcel one sets selected. It is left out of equals and hashCode
     * but still written to the Parcel, so it survives a round trip without affecting equality.
     */
    private boolean isMute, isFixed, selected;
    private String codigo, nome, urlImagem, quantMsgNovas, hora, ultimamsg, cTipoConversa,  horaReal, quemEnviou;
    private int cMensagem;

    /**
     * The argument order is codigo, cTipoConversa, nome, urlImagem, while the three-string
     * constructor takes nome second. A swapped call still compiles because every argument is a
     * String.
     */
    public Conversations(String codigo, String cTipoConversa, String nome, String urlImagem) {
        this.codigo = codigo;
        this.cTipoConversa = cTipoConversa;
        this.nome = nome;
        this.urlImagem = urlImagem;
    }

    /**
     * Of the non-Parcel constructors only this one takes isFixed; the others leave it false.
     */
    public Conversations(String codigo, String nome, String urlImagem, String quantMsgNovas, String hora, String ultimamsg, String cTipoConversa, String horaReal, int cMensagem, boolean isMute, boolean isFixed, String quemEnviou) {
        this.codigo = codigo;
        this.nome = nome;
        this.urlImagem = urlImagem;
        this.quantMsgNovas = quantMsgNovas;
        this.hora = hora;
        this.ultimamsg = ultimamsg;
        this.cTipoConversa = cTipoConversa;
        this.horaReal = horaReal;
        this.cMensagem = cMensagem;
        this.isMute = isMute;
        this.isFixed = isFixed;
        this.quemEnviou = quemEnviou;
    }

    public Conversations(String codigo, String nome, String urlImagem, String quantMsgNovas, String hora, String ultimamsg, String cTipoConversa, String horaReal, int cMensagem, boolean isMute, String quemEnviou) {
        this.codigo = codigo;
        this.nome = nome;
        this.urlImagem = urlImagem;
        this.quantMsgNovas = quantMsgNovas;
        this.hora = hora;
        this.ultimamsg = ultimamsg;
        this.cTipoConversa = cTipoConversa;
        this.horaReal = horaReal;
        this.cMensagem = cMensagem;
        this.isMute = isMute;
        this.quemEnviou = quemEnviou;
    }

    public Conversations(String codigo, String nome, String urlImagem) {
        this.codigo = codigo;
        this.nome = nome;
        this.urlImagem = urlImagem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Same as the constructor above but without cMensagem, so cMensagem stays 0 and isFixed stays
     * false.
     */
    public Conversations(String codigo, String nome, String urlImagem, String quantMsgNovas, String hora, String ultimamsg, String cTipoConversa, String horaReal, boolean isMute, String quemEnviou) {
        this.codigo = codigo;
        this.nome = nome;
        this.urlImagem = urlImagem;
        this.quantMsgNovas = quantMsgNovas;
        this.hora = hora;
        this.ultimamsg = ultimamsg;
        this.cTipoConversa = cTipoConversa;
        this.horaReal = horaReal;
        this.isMute = isMute;
        this.quemEnviou = quemEnviou;
    }

    /**
     * codigo stays null here. If an instance built this way sits in a list passed to
     * getConversation or getIndexConversation, compareId throws NullPointerException when the scan
     * reaches it.
     */
    public Conversations(String nome, String urlImagem) {
        this.nome = nome;
        this.urlImagem = urlImagem;
    }

    public Conversations(String codigo, String cTipoConversa, String nome, String urlImagem, boolean isMute) {
        this.codigo = codigo;
        this.cTipoConversa = cTipoConversa;
        this.nome = nome;
        this.urlImagem = urlImagem;
        this.isMute = isMute;
    }

    /**
     * Returns the first entry whose codigo equals the argument, or null when none matches or the
     * list is empty. Entries with a duplicate codigo after the first match are never reached, and
     * a null list throws NullPointerException.
     */
    public static Conversations getConversation(String codigo, ArrayList<Conversations> conversationsArrayList){
        for (int i = 0; i < conversationsArrayList.size(); i++){
            if (compareId(codigo, conversationsArrayList.get(i))){
                return conversationsArrayList.get(i);
            }
        }
        return null;
    }

    /**
     * Uses the same scan as getConversation but returns the position, or -1 when nothing matches.
     * For example, with codigos A, B, B and argument B the result is 1.
     */
    public static int getIndexConversation(String codigo, ArrayList<Conversations> conversationsArrayList){
        for (int i = 0; i < conversationsArrayList.size(); i++){
            if (compareId(codigo, conversationsArrayList.get(i))){
                return i;
            }
        }
        return -1;
    }

    /**
     * equals is called on the entry's codigo, not on the argument. A null argument therefore just
     * yields false, while an entry whose codigo is null throws NullPointerException.
     */
    private static boolean compareId(String codigo, Conversations conversationTest){
        return conversationTest.getCodigo().equals(codigo);
    }

    /**
     * Value equality over ten fields. selected, cMensagem and quemEnviou are ignored, so two
     * entries that differ only in those compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof Conversations){
            Conversations teste = (Conversations) obj;
            boolean sameCodigo = Objects.equals(this.getCodigo(), teste.getCodigo());
            boolean sameQuantMsgNovas = Objects.equals(this.getQuantMsgNovas(), teste.getQuantMsgNovas());
            boolean sameMute = Objects.equals(this.isMute(), teste.isMute());
            boolean sameFixed = Objects.equals(this.isFixed(), teste.isFixed());
            boolean sameUltimamsg = Objects.equals(this.getUltimamsg(), teste.getUltimamsg());
            boolean sameUrlImagem = Objects.equals(this.getUrlImagem(), teste.getUrlImagem());
            boolean sameNome = Objects.equals(this.getNome(), teste.getNome());
            boolean sameHora = Objects.equals(this.getHora(), teste.getHora());
            boolean sameTipoConversa = Objects.equals(this.getcTipoConversa(), teste.getcTipoConversa());
            boolean sameHoraReal = Objects.equals(this.getHoraReal(), teste.getHoraReal());
            ret = sameCodigo && sameQuantMsgNovas && sameMute && sameFixed && sameUltimamsg && sameUrlImagem
                    && sameNome && sameHora && sameTipoConversa && sameHoraReal;
        }
        return ret;
    }

    /**
     * Hashes exactly the ten fields that equals compares, so equal objects get equal hashes. Every
     * one of those fields has a setter, so changing one after the object goes into a HashSet, or
     * becomes a HashMap key, leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getCodigo(), getQuantMsgNovas(), isMute(), isFixed(), getUltimamsg(), getUrlImagem(),
                getNome(), getHora(), getcTipoConversa(), getHoraReal());
    }

    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public String getQuemEnviou() {
        return quemEnviou;
    }

    public void setQuemEnviou(String quemEnviou) {
        this.quemEnviou = quemEnviou;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public String getQuantMsgNovas() {
        return quantMsgNovas;
    }

    public void setQuantMsgNovas(String quantMsgNovas) {
        this.quantMsgNovas = quantMsgNovas;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getUltimamsg() {
        return ultimamsg;
    }

    public void setUltimamsg(String ultimamsg) {
        this.ultimamsg = ultimamsg;
    }

    public String getcTipoConversa() {
        return cTipoConversa;
    }

    public void setcTipoConversa(String cTipoConversa) {
        this.cTipoConversa = cTipoConversa;
    }

    public String getHoraReal() {
        return horaReal;
    }

    public void setHoraReal(String horaReal) {
        this.horaReal = horaReal;
    }

    public int getcMensagem() {
        return cMensagem;
    }

    public void setcMensagem(int cMensagem) {
        this.cMensagem = cMensagem;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel layout: eight strings, the int cMensagem, quemEnviou, then
     * selected, isMute and isFixed as one byte each (1 or 0). Any change here must be mirrored in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.nome);
        dest.writeString(this.urlImagem);
        dest.writeString(this.quantMsgNovas);
        dest.writeString(this.hora);
        dest.writeString(this.ultimamsg);
        dest.writeString(this.cTipoConversa);
        dest.writeString(this.horaReal);
        dest.writeInt(this.cMensagem);
        dest.writeString(this.quemEnviou);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFixed ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a reordered read shifts every later field.
     * Any nonzero byte reads as true.
     */
    protected Conversations(Parcel in) {
        this.codigo = in.readString();
        this.nome = in.readString();
        this.urlImagem = in.readString();
        this.quantMsgNovas = in.readString();
        this.hora = in.readString();
        this.ultimamsg = in.readString();
        this.cTipoConversa = in.readString();
        this.horaReal = in.readString();
        this.cMensagem = in.readInt();
        this.quemEnviou = in.readString();
        this.selected = in.readByte() != 0;
        this.isMute = in.readByte() != 0;
        this.isFixed = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Conversations> CREATOR = new Parcelable.Creator<Conversations>() {
        @Override
        public Conversations createFromParcel(Parcel source) {
            return new Conversations(source);
        }

        @Override
        public Conversations[] newArray(int size) {
            return new Conversations[size];
        }
    };
}
