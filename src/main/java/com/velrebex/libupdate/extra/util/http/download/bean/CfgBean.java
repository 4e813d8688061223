/*
 * Serializable record of a download's url, target path and hash, with public fields that are set
 * directly.
 */
package com.velrebex.libupdate.extra.util.http.download.bean;

import java.io.Serializable;

/**
 * The resume info of a download, kept in its .cfg file beside the .download data.
 */
public class CfgBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved .cfg files readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String url;
    public String filepath;
    public String hash;
}
