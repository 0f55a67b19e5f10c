package com.rallemex.shoot;

/** One payment option: name holds its PayId and password its display name. */
public class UserInfo {

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
