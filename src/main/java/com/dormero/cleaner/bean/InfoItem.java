/*
 * Holds a named item with a description and a support flag. Name and description start as empty
 * strings and the flag as false, so the getters return empty text rather than null until a setter
 * runs.
 */
package com.dormero.cleaner.bean;

public class InfoItem {
    private String Name = "";
    private String Description = "";
    private boolean isSupport = false;

    public String getDescription() {
        return Description;
    }

    public String getName() {
        return Name;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }
}
