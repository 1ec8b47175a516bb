/*
 * Subject collection whose element loader is empty, so loading an element adds nothing.
 */
package obnotec.com.eldair.dnevnik.ru;

import org.jsoup.nodes.Element;

import obnotec.com.eldair.dnevnik.SubjectCollection;

public class SubjectsDR extends SubjectCollection {

	@Override
	public void loadData(Element element) {
	}
}
