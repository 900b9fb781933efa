/*
 * Holds the server, port, credentials, imsi and local flag of the signed-in account; only the
 * password has a setter, though all fields are public.
 */
package com.mimelor.entity;

/** The signed-in account. */
public class UserInfo {
    public String server;
    public String userName;
    public String password;
    public String imsi;
    public int port;
    public boolean isLocal;

    public UserInfo(String server, String userName, String password, String imsi, int port, boolean isLocal) {
        this.server = server;
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.port = port;
        this.isLocal = isLocal;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
