/*
 * Bean of common request parameters. When it is the object held in ApiClient's config, Cheoa sends
 * it under "common" with each posted request, and Cheoa.logout sets its token to null.
 */
package com.welteren.driver.model;

public class UserApi {
    private String token;
    private String lang;
    private String version;
    private int versionCode;
    private String uniq;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUniq(String uniq) {
        this.uniq = uniq;
    }
}
