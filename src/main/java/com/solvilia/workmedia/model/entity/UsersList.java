/*
 * Extends User with an integer flagSegue and reuses User's two short constructors. Depending on
 * the form, either the name or the alias is set along with the login, image and optionally the
 * role.
 */
package com.solvilia.workmedia.model.entity;

public class UsersList extends User {
/**
 * Forms without the flag leave it 0. The inherited writeToParcel writes only User's fields, so
 * this value does not travel through a Parcel.
 */
private int flagSegue;

    public UsersList(String name, String login, String urlImageProfile,int flagSegue) {
        super(name, login, urlImageProfile);
        this.flagSegue=flagSegue;
    }

    public UsersList(String aliasName, String login, String jobRole, String urlImageProfile,int flagSegue) {
        super(aliasName, login, jobRole, urlImageProfile);
        this.flagSegue=flagSegue;
    }

    public UsersList(String aliasName, String login, String jobRole, String urlImageProfile) {
        super(aliasName, login, jobRole, urlImageProfile);
    }

    public UsersList(String name, String login, String urlImageProfile) {
        super(name, login, urlImageProfile);
    }

    public int getFlagSegue() {
        return flagSegue;
    }

    public void setFlagSegue(int flagSegue) {
        this.flagSegue = flagSegue;
    }
}
