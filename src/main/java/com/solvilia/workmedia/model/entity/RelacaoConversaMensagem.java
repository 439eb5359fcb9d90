/*
 * Links a message code to a conversation code and carries that pair as a Parcelable. writeToParcel
 * writes cMensagem, then cConversa, and the Parcel constructor, reached through CREATOR, reads
 * them back in that order; changing the order on one side only would swap the two codes.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Descricao: Entidade relacaoConversaMensagem
 */
public class RelacaoConversaMensagem implements Parcelable{

    private String cMensagem;
    private String cConversa;

    /**
     * Stores both codes exactly as given, with no check for null or empty values.
     */
    public RelacaoConversaMensagem(String cMensagem, String cConversa) {
        this.cMensagem = cMensagem;
        this.cConversa = cConversa;
    }

    public String getcMensagem() {
        return cMensagem;
    }

    public void setcMensagem(String cMensagem) {
        this.cMensagem = cMensagem;
    }

    public String getcConversa() {
        return cConversa;
    }

    public void setcConversa(String cConversa) {
        this.cConversa = cConversa;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cMensagem);
        dest.writeString(this.cConversa);
    }

    protected RelacaoConversaMensagem(Parcel in) {
        this.cMensagem = in.readString();
        this.cConversa = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild the pair from a parcel.
     */
    public static final Parcelable.Creator<RelacaoConversaMensagem> CREATOR = new Parcelable.Creator<RelacaoConversaMensagem>() {
        @Override
        public RelacaoConversaMensagem createFromParcel(Parcel source) {
            return new RelacaoConversaMensagem(source);
        }

        @Override
        public RelacaoConversaMensagem[] newArray(int size) {
            return new RelacaoConversaMensagem[size];
        }
    };
}
