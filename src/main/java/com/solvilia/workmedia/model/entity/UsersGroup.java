/*
 * Represents one member entry in a group listing: an identifier, display data, the member's login
 * and two boolean flags, check and adm. The constructors differ in how many trailing values they
 * set, and any flag not passed stays false. writeToParcel and the protected Parcel constructor
 * flatten and rebuild the seven fields in one matching sequence, with CREATOR as the platform's
 * entry point.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UsersGroup implements Parcelable{
    private String codigo;
    private String Name;
    private String jobRole;
    private String urlImageProfile;
    private String loginUsuario;
    private boolean check;
    private boolean adm;

    /**
     * Leaves loginUsuario null and adm false.
     */
    public UsersGroup(String codigo, String name, String jobRole, String urlImageProfile, boolean check) {
        this.codigo = codigo;
        this.Name = name;
        this.jobRole = jobRole;
        this.urlImageProfile = urlImageProfile;
        this.check = check;
    }

    public UsersGroup() {
    }

    /**
     * Adds adm to the previous form, but loginUsuario still stays null.
     */
    public UsersGroup(String codigo, String name, String jobRole, String urlImageProfile, boolean check, boolean adm) {
        this.codigo = codigo;
        this.Name = name;
        this.jobRole = jobRole;
        this.urlImageProfile = urlImageProfile;
        this.check = check;
        this.adm = adm;

    }

    /**
     * The login argument sits between urlImageProfile and check. That is the one String position
     * that differs from the shorter forms.
     */
    public UsersGroup(String codigo, String name, String jobRole, String urlImageProfile, String login, boolean check, boolean adm) {
        this.codigo = codigo;
        this.Name = name;
        this.jobRole = jobRole;
        this.urlImageProfile = urlImageProfile;
        this.loginUsuario = login;
        this.check = check;
        this.adm = adm;

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getJobRole() {
        return jobRole;
    }

    public void setJobRole(String jobRole) {
        this.jobRole = jobRole;
    }

    public String getUrlImageProfile() {
        return urlImageProfile;
    }

    public void setUrlImageProfile(String urlImageProfile) {
        this.urlImageProfile = urlImageProfile;
    }

    public String getLoginUsuario() {
        return loginUsuario;
    }

    public void setLoginUsuario(String loginUsuario) {
        this.loginUsuario = loginUsuario;
    }

    public boolean isCheck() { return check; }

    public void setCheck(boolean check) { this.check = check; }

    public boolean isAdm() { return adm; }

    public void setAdm(boolean adm) { this.adm = adm; }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.Name);
        dest.writeString(this.jobRole);
        dest.writeString(this.urlImageProfile);
        dest.writeString(this.loginUsuario);
        // Each flag is stored as a single byte, 1 for true and 0 for false. The bytes follow the
        // five strings, and the read side must keep that order.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeByte(this.adm ? (byte) 1 : (byte) 0);
    }

    protected UsersGroup(Parcel in) {
        this.codigo = in.readString();
        this.Name = in.readString();
        this.jobRole = in.readString();
        this.urlImageProfile = in.readString();
        this.loginUsuario = in.readString();
        // Any nonzero byte reads as true, so a stored 1 gives true and 0 gives false. These two
        // reads must stay after the five string reads.
        this.check = in.readByte() != 0;
        this.adm = in.readByte() != 0;
    }

    public static final Creator<UsersGroup> CREATOR = new Creator<UsersGroup>() {
        @Override
        public UsersGroup createFromParcel(Parcel source) {
            return new UsersGroup(source);
        }

        @Override
        public UsersGroup[] newArray(int size) {
            return new UsersGroup[size];
        }
    };
}
