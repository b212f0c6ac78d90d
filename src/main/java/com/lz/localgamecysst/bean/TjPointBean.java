package com.lz.localgamecysst.bean;

/**
 * One statistics point of the startup config's tj_points.
 */
public class TjPointBean {
    private String scene;
    private String scenename;
}
