/*
 * Holds GPU renderer and vendor strings behind plain getters and setters; both stay null until
 * set.
 */
package com.dormero.cleaner.bean;

public class GpuInfo {
    String Renderer;
    String Vendor;

    public String getRenderer()
    {
        return Renderer;
    }

    public String getVendor()
    {
        return Vendor;
    }

    public void setRenderer(String strRenderer)
    {
        Renderer = strRenderer;
    }
    public void setVendor(String strVendor)
    {
        Vendor = strVendor;
    }

}
