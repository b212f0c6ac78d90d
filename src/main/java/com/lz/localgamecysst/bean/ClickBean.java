package com.lz.localgamecysst.bean;

/**
 * An action for ClickUtil: method names what to open, config is its JSON parameters.
 */
public class ClickBean {
    private String method;
    private String config;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
