/*
 * Receives taps and check changes on QuizSection rows, together with each row's list position.
 */
package app.reader.ui;

import com.galridex.reader.utility.QuizSection;

public interface ItemSelectionListener {
    void onItemTapped(QuizSection item, int position);
    void onItemToggled(QuizSection item, int position, boolean isChecked);
}
