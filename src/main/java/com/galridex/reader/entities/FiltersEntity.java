package com.galridex.reader.entities;

import java.io.Serializable;

/** A choice in a player sheet (a quality, a caption): its label, its key (an address) and whether it is chosen. */
public class FiltersEntity implements Serializable {

    private String label;
    private String languageKey;
    private boolean checked;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
