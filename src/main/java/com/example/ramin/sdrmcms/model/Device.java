package com.example.ramin.sdrmcms.model;

/**
 * One saved controller device; ActivityAdd keeps the list as JSON through Gson.
 */
public class Device {
    private String name;
    private String number;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
