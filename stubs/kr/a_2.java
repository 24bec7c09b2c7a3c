// Stands in for jsoup's Jsoup.parse under its shortened name (kr.a_2), with the shortened member
// names the code calls on the parsed document; hands on to the real jsoup.
package kr;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class a_2 {

    private a_2() {
    }

    /** Jsoup.parse(html) */
    public static Doc a(String html) {
        return new Doc(Jsoup.parse(html));
    }

    public static final class Doc {
        public final Document document;

        Doc(Document document) {
            this.document = document;
        }

        /** body() */
        public Elem D0() {
            return new Elem(document.body());
        }

        /** select(query) */
        public Selection w0(String query) {
            return new Selection(document.select(query));
        }
    }

    public static final class Elem {
        public final Element element;

        Elem(Element element) {
            this.element = element;
        }

        /** children() */
        public Elements Z() {
            return element.children();
        }
    }

    public static final class Selection {
        public final Elements elements;

        Selection(Elements elements) {
            this.elements = elements;
        }

        /** text() */
        public String i() {
            return elements.text();
        }
    }
}
