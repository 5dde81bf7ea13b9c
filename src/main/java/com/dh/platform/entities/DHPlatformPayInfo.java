package com.dh.platform.entities;

/**
 * The pay JSON that DianhunWrapper builds, as the billing platforms read it.
 */
public class DHPlatformPayInfo {
    /**
     * There are no setters or constructor arguments, so these fields stay null unless filled by
     * reflection.
     */
    private String proId;
    private String price;
    private String memo;

    public String getProId() {
        return proId;
    }

    public String getPrice() {
        return price;
    }

    public String getMemo() {
        return memo;
    }
}
