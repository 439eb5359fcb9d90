/*
 * Extends User with two string fields that are set once in the constructor and have only getters
 * here, so this class gives no way to change them afterwards.
 */
package com.solvilia.workmedia.model.entity;

public class MemberWorkspace extends User {
    private String qtdMember;
    private String isOwner;

    public String getIsOwner() {
        return isOwner;
    }


    public MemberWorkspace(String nome, String url, String cLogin, String cMobile, String qtdMember, String isOwner) {
        super(nome, url, cLogin, cMobile);
        this.qtdMember = qtdMember;
        this.isOwner = isOwner;
    }

    public String getQtdMember() {
        return qtdMember;
    }
}
