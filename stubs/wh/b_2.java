// Stands in for the vanniktech emoji library's GoogleEmojiProvider under its shortened name
// (wh.b_2): the real provider is final, so this holds one and hands on to it.
package wh;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

public class b_2 implements EmojiProvider {

    private final GoogleEmojiProvider provider = new GoogleEmojiProvider();

    @Override
    public EmojiCategory[] getCategories() {
        return provider.getCategories();
    }
}
