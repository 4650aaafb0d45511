/*
 * Mutable holder for a server's name, address, port and login.
 */
package de.obsania.sunwatcher.model;

public final class ServerInfo {
    public String serverName;
    public String serverUrl;
    public int serverPort;
    public String serverUser;
    public String serverPassword;
}
