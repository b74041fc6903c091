package com.obraren.antiaddictionsdk.net.decode;

/**
 * Body of a game account login: password login sends userName and password, session login
 * userName and token (null fields are left out of the JSON).
 */
public class GameAccountLoginRequest {

    private String userName;
    private String password;
    private String token;

    /**
     * Pass null for the field the login kind does not use: password for a session login, token for
     * a password login.
     */
    public GameAccountLoginRequest(String userName, String password, String token) {
        this.userName = userName;
        this.password = password;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
