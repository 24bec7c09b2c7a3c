/*
 * Serializable value holder for an item's progress: title, total page count, last position,
 * rating, a count and a completion flag. Each field is written through its own setter and read
 * back unchanged. Because the class implements Serializable, any field added later must also be
 * serializable.
 */
package com.galridex.reader.utility;

import java.io.Serializable;

public class QuizSection implements Serializable {
    private String bookTitle;
    private int totalPages;

    private int lastPosition;
    private double rating;
    private int count;

    private boolean completed;

    public int getLastPosition() {
        return lastPosition;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public int getCount() {
        return count;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setLastPosition(int value) {
        lastPosition = value;
    }

    public void setRating(double value) {
        rating = value;
    }

    public void setTotalPages(int value) {
        totalPages = value;
    }


    public void setBookTitle(String value) {
        bookTitle = value;
    }

    public void setCount(int value){
        count = value;
    }

    public void setCompleted(boolean value){
        completed = value;
    }
}
