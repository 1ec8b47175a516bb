/*
 * Fills the inherited history list from the rows of an HTML table. Cells 0 and 1 are the date and
 * theme HTML. Cell 2 is homework, with bare URLs wrapped in anchors and site-relative diary links
 * made absolute. Cell 3 is kept as comment HTML and also walked node by node to build a Lesson's
 * grades. Each row with a non-empty date is inserted at the front of _arr, so the list ends up in
 * reverse page order.
 */
package obnotec.com.eldair;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import obnotec.com.eldair.dnevnik.Grade;
import obnotec.com.eldair.dnevnik.Lesson;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;

public class SubjectHistoryParser extends SubjectHistoryBase {

    public SubjectHistoryParser() {
    }

    @Override
    public void loadData(Element body) {
        Elements rows = body.select("tr");

        for (Element row : rows) {
            HistoryEntry entry = new HistoryEntry();
            // Rows without td cells, such as header rows, leave the date empty and are dropped
            // below. Cells after the fourth are ignored.
            Elements cells = row.select("td");
            for (int x = 0; x < cells.size(); x++) {
                String html = cells.get(x).html();
                switch (x) {
                    case 0:
                        entry.date = html;
                        break;
                    case 1:
                        entry.theme = html;
                        break;
                    case 2:
                        // Cells that already contain an anchor are left alone so existing links
                        // are not wrapped a second time.
                        if (!html.contains("<a href")) {
                            // Each URL-like match is replaced by an anchor whose href and text are
                            // the matched URL.
                            html = html.replaceAll(
                                    "((www\\.|(http|https|ftp|news|file)+\\:\\/\\/)[&#95;.a-z0-9-]+\\.[a-z0-9\\/&#95;:@=.+?,##%&~-]*[^.|\\'|\\# |!|\\(|?|,| |>|<|;|\\)])",
                                    "<a href=\"$1\" title=\"\" target=\"&#95;blank\">$1</a>");
                        }
                        // Makes links that point at the diary section absolute, so they work
                        // outside the site.
                        entry.homework = html.replace("<a href=\"/dnevnik/", "<a href=\"https://petersburgedu.ru/dnevnik/");
                        break;
                    case 3: {
                        entry.comment = html;
                        entry.grade = new Lesson();
                        // currentMark is a mark still waiting for a possible dash comment. It is
                        // added to the list when the next mark, absence or message appears, or
                        // when the cell ends.
                        Grade currentMark = null;
                        for (Node node : cells.get(x).childNodes()) {
                            if (node instanceof org.jsoup.nodes.TextNode) {
                                org.jsoup.nodes.TextNode tnode = (org.jsoup.nodes.TextNode) node;
                                // текст после тире - комментарий к текущей оценке
                                if (currentMark != null && tnode.text().indexOf(Character.toChars(0x2014)[0]) != -1)
                                    currentMark.comment = tnode.text().replace(String.valueOf(Character.toChars(0x2014)), "").trim();
                            } else if (node instanceof Element) {
                                Element el = (Element) node;
                                // Class names are matched as substrings. An absence element must
                                // hold an element and then a text node; otherwise the casts below
                                // throw and loadData stops.
                                if (el.className().indexOf("absence") != -1 && el.childNodeSize() >= 2) {
                                    if (currentMark != null)
                                        entry.grade.grades.add(currentMark);

                                    Grade m = new Grade();
                                    m.comment = ((org.jsoup.nodes.TextNode) el.childNode(1)).text();
                                    m.mark = ((Element) el.childNode(0)).text();
                                    entry.grade.grades.add(m);
                                    currentMark = null;
                                } else {

                                    // A new mark replaces the pending one, which is stored first.
                                    if (el.className().indexOf("mark") != -1) {
                                        if (currentMark != null)
                                            entry.grade.grades.add(currentMark);

                                        currentMark = new Grade();
                                        currentMark.mark = el.text();
                                    }

                                    if (el.className().indexOf("message") != -1) {
                                        if (currentMark != null)
                                            entry.grade.grades.add(currentMark);

                                        Grade m = new Grade();
                                        // A message gets "!" as its mark so it can be shown among
                                        // the grades.
                                        m.mark = "!";
                                        m.comment = el.text();
                                        entry.grade.grades.add(m);
                                        currentMark = null;
                                    }
                                }
                            }
                        }
                        if (currentMark != null)
                            entry.grade.grades.add(currentMark);
                        break;
                    }
                }
            }
            // _arr.add(0, …) puts each later page row ahead of earlier ones.
            if (entry.date != null && !entry.date.isEmpty())
                _arr.add(0, entry);
        }
    }
}
