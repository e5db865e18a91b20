/*
 * SAX callbacks fill one HealthTip: startElement empties the text buffer, characters appends to
 * it, and endElement copies the trimmed buffer into the field whose name equals the element's
 * localName; any other element, such as the wrapping tip, changes nothing.
 */
package Thrive.FitnessTips;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills a HealthTip from the tip XML: each field from the element of the same name. Fields with
 * no element keep HealthTip's defaults.
 */
public class XmlHandler extends DefaultHandler {
	private HealthTip tip = new HealthTip();
	private StringBuilder text = new StringBuilder();

	public HealthTip getTip() {
		return tip;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// SAX leaves localName empty when the parser is not namespace-aware, and then no branch
		// matches and every field keeps its default.
		String value = text.toString().trim();
		if (localName.equals("title"))
			tip.title = value;
		else if (localName.equals("description"))
			tip.description = value;
		else if (localName.equals("author"))
			tip.author = value;
		else if (localName.equals("imgUrl"))
			tip.imgUrl = value;
		else if (localName.equals("location"))
			tip.location = value;
	}
}
