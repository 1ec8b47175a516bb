/*
 * SubjectCollection subtype whose Element-based loadData hook does nothing.
 */
package obnotec.com.eldair.dnevnik.spb2;

import org.jsoup.nodes.Element;

import obnotec.com.eldair.dnevnik.SubjectCollection;

public class SubjectsSpb2 extends SubjectCollection {
    @Override
    public void loadData(Element node) {
    }
}
