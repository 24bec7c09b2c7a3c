// Stands in for the HTML-unescaping helper the community code names html.TextCodec: character
// references ("&#x1f44d;", "&amp;") become the characters they name, by the platform's HTML parser.
package html;

import androidx.core.text.HtmlCompat;

public final class TextCodec {

    private TextCodec() {
    }

    public static String unescapeHtml(String text) {
        if (text == null || text.indexOf('&') < 0) return text;
        // newlines are kept: the parser would fold them into spaces
        StringBuilder out = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) out.append('\n');
            out.append(HtmlCompat.fromHtml(lines[i].replace("<", "&lt;"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        return out.toString();
    }
}
