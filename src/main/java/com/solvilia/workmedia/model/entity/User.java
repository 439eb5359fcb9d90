/*
 * Holds one user's profile, contract, company and product details as nullable strings so they can
 * be passed between Android components. Several constructors fill different subsets of the fields,
 * and any field a constructor leaves out stays null until its setter runs. writeToParcel and the
 * protected Parcel constructor flatten and rebuild all nineteen fields in one fixed sequence.
 * CREATOR is the hook the platform calls to run that constructor.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    /**
     * Every field is a String, including the ids and the creation date, so nothing here parses or
     * checks formats. The Parcel sequence below follows this declaration order exactly.
     */
    private String Name;
    private String aliasName;
    private String Login;
    private String Email;
    private String phoneNumber;
    private String jobRole;
    private String urlImageProfile;
    private String urlImageQrCode;
    private String Password;
    private String idDevice;
    private String idContrato;
    private String idEmpresa;
    private String nomeEmpresa;
    private String dateCreated;
    private String IDUser;
    private String follows;
    private String nomeContrato;
    private String idProduto;
    private String nomeProduto;

    /**
     * Fills thirteen fields and leaves idEmpresa, nomeEmpresa, follows, nomeContrato, idProduto
     * and nomeProduto null. The parameters start with IDUser, unlike the Parcel sequence, which
     * starts with Name.
     */
    public User(String IDUser, String Name, String aliasName, String Login, String Email, String phoneNumber, String jobRole, String urlImageProfile, String urlImageQrCode, String Password, String idDevice, String idContrato, String dateCreated) {
        this.IDUser = IDUser;
        this.Name = Name;
        this.aliasName = aliasName;
        this.Login = Login;
        this.Email = Email;
        this.phoneNumber = phoneNumber;
        this.jobRole = jobRole;
        this.urlImageProfile = urlImageProfile;
        this.urlImageQrCode = urlImageQrCode;
        this.Password = Password;
        this.idDevice = idDevice;
        this.idContrato = idContrato;
        this.dateCreated = dateCreated;
    }

    /**
     * Sets only Name, Login and urlImageProfile; UsersList chains to this form.
     */
    public User(String name, String login, String urlImageProfile) {
        this.Name = name;
        this.Login = login;
        this.urlImageProfile=urlImageProfile;
    }

    /**
     * Sets aliasName rather than Name, so getName returns null on objects built this way. All
     * arguments are positional Strings, so swapping jobRole and urlImageProfile at a call site
     * still compiles but fills the wrong fields.
     */
    public User(String aliasName, String login, String jobRole, String urlImageProfile) {
        this.aliasName = aliasName;
        this.Login = login;
        this.urlImageProfile=urlImageProfile;
        this.jobRole = jobRole;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getIDUser() {
        return IDUser;
    }

    public void setIDUser(String IDUser) {
        this.IDUser = IDUser;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public String getUrlImageQrCode() {
        return urlImageQrCode;
    }

    public void setUrlImageQrCode(String urlImageQrCode) {
        this.urlImageQrCode = urlImageQrCode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public void setIdDevice(String idDevice) {
        this.idDevice = idDevice;
    }

    public String getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(String idContrato) {
        this.idContrato = idContrato;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(String idProduto) {
        this.idProduto = idProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getNomeContrato() {
        return nomeContrato;
    }

    public void setNomeContrato(String nomeContrato) {
        this.nomeContrato = nomeContrato;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    /**
     * Sets only nomeEmpresa, so new User(x) never fills Name, even though it is the sole
     * constructor taking one String.
     */
    public User(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    /**
     * Required by the Parcelable contract: createFromParcel rebuilds an instance through the
     * protected constructor, and newArray builds typed arrays of the requested size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors, which matches writing only
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values without names, so the Parcel constructor must read them back in
        // exactly this sequence. Adding, removing or moving one line here without the same change
        // there shifts every later value into the wrong field. Null fields are written as nulls
        // and read back as null.
        dest.writeString(this.Name);
        dest.writeString(this.aliasName);
        dest.writeString(this.Login);
        dest.writeString(this.Email);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.jobRole);
        dest.writeString(this.urlImageProfile);
        dest.writeString(this.urlImageQrCode);
        dest.writeString(this.Password);
        dest.writeString(this.idDevice);
        dest.writeString(this.idContrato);
        dest.writeString(this.idEmpresa);
        dest.writeString(this.nomeEmpresa);
        dest.writeString(this.dateCreated);
        dest.writeString(this.IDUser);
        dest.writeString(this.follows);
        dest.writeString(this.nomeContrato);
        dest.writeString(this.idProduto);
        dest.writeString(this.nomeProduto);
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public User() {
    }

    /**
     * Reads the nineteen strings in the same sequence writeToParcel wrote them. It is protected,
     * so subclasses can chain to it.
     */
    protected User(Parcel in) {
        this.Name = in.readString();
        this.aliasName = in.readString();
        this.Login = in.readString();
        this.Email = in.readString();
        this.phoneNumber = in.readString();
        this.jobRole = in.readString();
        this.urlImageProfile = in.readString();
        this.urlImageQrCode = in.readString();
        this.Password = in.readString();
        this.idDevice = in.readString();
        this.idContrato = in.readString();
        this.idEmpresa = in.readString();
        this.nomeEmpresa = in.readString();
        this.dateCreated = in.readString();
        this.IDUser = in.readString();
        this.follows = in.readString();
        this.nomeContrato = in.readString();
        this.idProduto = in.readString();
        this.nomeProduto = in.readString();
    }
}
