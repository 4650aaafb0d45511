package de.obsania.sunwatcher.model;

import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.TreeSet;

public final class Connection {

    public Long id;
    public int connType;
    public String name;
    public int loggerType;
    public String userName;
    public String userPassword;

    public boolean httpAuth;
    public String httpUrl;
    public String serialNumber;

    public String httpUser;
    public String httpPassword;

    public String fileName;
    public String localDir;
    public String ftpUrl;

    public String passwordHash;

    public TreeSet<InverterEntry> entries;

    public String getUrl() {
        // connType selects the scheme: 0 is http, 1 is ftp, 2 is file. A missing scheme is prefixed,
        // and a null field is rendered as "null".
        if (this.connType == 0) {
            // Any value starting with "http" in any case, including https, is kept as it is.
            return (this.httpUrl != null && this.httpUrl.toLowerCase().startsWith("http")) ? this.httpUrl: "http://" + this.httpUrl;
        } else if (this.connType == 1) {
            // A full ftp URL gets "/" and the file name appended. Otherwise the file name is
            // joined with " -> ".
            return (this.ftpUrl != null && this.ftpUrl.toLowerCase().startsWith("ftp://")) ? this.ftpUrl + "/" + this.fileName : "ftp://" + this.ftpUrl + " -> " + this.fileName;
        } else if (this.connType == 2) {
            return (this.localDir != null && this.localDir.toLowerCase().startsWith("file://")) ? this.localDir: "file://" + this.localDir;
        } else {
            return "<unknown ConnType ' " + this.connType + "'>";
        }
    }

    public String getPasswordHash() {
        // wird nur für Refulog berechnet und dann zwischengespeichert
        if (this.passwordHash == null) {
            // For other logger types, passwordHash is not computed, so this returns whatever the
            // public field holds, possibly null.
            if (SettingsHelper.isLoggerRefulog(this.loggerType)) { 
                this.passwordHash = SettingsHelper.computeRefuHash(this.userName, this.userPassword);
            }
        }
        return this.passwordHash;
    }
}
