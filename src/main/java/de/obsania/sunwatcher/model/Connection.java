package de.obsania.sunwatcher.model;

import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.TreeSet;

public final class Connection {

    public Long id;
    public int type;
    public String name;
    public int connType;
    public String userName;
    public String userPassword;

    public boolean secure;
    public String httpUrl;
    public String httpPath;

    public String httpUser;
    public String httpPassword;

    public String fileName;
    public String fileUrl;
    public String ftpUrl;

    public String cachedUrl;

    public TreeSet<SortKey> entries;

    public String getUrl() {
        // type selects the scheme: 0 is http, 1 is ftp, 2 is file. A missing scheme is prefixed,
        // and a null field is rendered as "null".
        if (this.type == 0) {
            // Any value starting with "http" in any case, including https, is kept as it is.
            return (this.httpUrl != null && this.httpUrl.toLowerCase().startsWith("http")) ? this.httpUrl: "http://" + this.httpUrl;
        } else if (this.type == 1) {
            // A full ftp URL gets "/" and the file name appended. Otherwise the file name is
            // joined with " -> ".
            return (this.ftpUrl != null && this.ftpUrl.toLowerCase().startsWith("ftp://")) ? this.ftpUrl + "/" + this.fileName : "ftp://" + this.ftpUrl + " -> " + this.fileName;
        } else if (this.type == 2) {
            return (this.fileUrl != null && this.fileUrl.toLowerCase().startsWith("file://")) ? this.fileUrl: "file://" + this.fileUrl;
        } else {
            return "<unknown ConnType ' " + this.type + "'>";
        }
    }

    public String getCachedUrl() {
        // wird nur für Refulog berechnet und dann zwischengespeichert
        if (this.cachedUrl == null) {
            // For other logger types, cachedUrl is not computed, so this returns whatever the
            // public field holds, possibly null.
            if (SettingsHelper.isLoggerRefulog(this.connType)) { 
                this.cachedUrl = SettingsHelper.computeRefuHash(this.userName, this.userPassword);
            }
        }
        return this.cachedUrl;
    }
}
