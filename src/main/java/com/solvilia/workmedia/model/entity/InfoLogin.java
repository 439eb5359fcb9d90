package com.solvilia.workmedia.model.entity;

/**
 * The login stored on this device, for the whole process. DBContext.GetLogin fills it.
 */
public class InfoLogin {

    private static InfoLogin instance = null;

    private String login;

    public synchronized static InfoLogin getInstance() {
        if (instance == null)
            instance = new InfoLogin();
        return instance;
    }

    private InfoLogin() {
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean loginPreenchido() {
        return login != null && !login.isEmpty();
    }
}
