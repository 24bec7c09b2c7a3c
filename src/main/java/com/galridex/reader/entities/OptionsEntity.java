package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One option of a question: its text per language, whether the learner chose it and the colour it is shown in.
 */
public class OptionsEntity implements Serializable {

    public String optionId;
    private HashMap<String, String> content;
    private int color;
    public boolean isUserAnswer;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public HashMap<String, String> getContent() {
        return content;
    }

    public void setContent(HashMap<String, String> content) {
        this.content = content;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIsUserAnswer(boolean isUserAnswer) {
        this.isUserAnswer = isUserAnswer;
    }
}
