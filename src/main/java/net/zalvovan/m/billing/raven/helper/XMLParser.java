/*
 * Turns an XML string into a tree of Element nodes by using an XmlPullParser. Each start tag
 * becomes an Element keyed by its tag name, and each text event becomes a leaf Element keyed by
 * the text itself. For that reason, a tag's value is read as the key of its first child. search
 * walks the tree depth-first with case-insensitive key comparison to find a node by its tag name.
 */
package net.zalvovan.m.billing.raven.helper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
	public class Element {
		private String key;
		private List<Element> items;

		public Element(String key) {
			this.key = key;
			items = new ArrayList<Element>();
		}

		public void addItem(Element item) {
			items.add(item);
		}

		public List<Element> getItemList() {
			return items;
		}

		public int getItemSize() {
			return items.size();
		}

		public String getKey() {
			return key;
		}

		/**
		 * For <price>5</price>, the price node's first child has the key "5". A node without
		 * children returns null.
		 */
		public String getValue() {
			return items.size() == 0 ? null : items.get(0).key;
		}

		/**
		 * Checks this node first, then each child subtree in order, and returns the first match.
		 */
		public Element search(String keyword_key) {
			if (key.equalsIgnoreCase(keyword_key) == true)
				return this;

			Iterator<Element> it = items.iterator();
			while (it.hasNext() == true) {
				Element target = it.next().search(keyword_key);
				if (target != null)
					return target;
			}
			return null;
		}
	}

	public XMLParser() {
	}

	/**
	 * Returns the root element, or null when the input has no tags. Parser errors are thrown to
	 * the caller.
	 */
	public Element parse(final String xml) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));

		int type = parser.getEventType();
		boolean isStart = false;
		Element target = null;
		Element root = null;
		// stack of the parent elements of the current target
		List<Element> ref_list = null;
		for (; type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG: {
				String key = parser.getName();
				if (isStart == false) {
					root = new Element(key);
					target = root;
					isStart = true;
					ref_list = new ArrayList<Element>();
				} else {
					Element temp = new Element(key);
					target.addItem(temp);
					ref_list.add(target);
					target = temp;
				}
				break;
			}
			case XmlPullParser.END_TAG:
				String key = parser.getName();
				// Pops the parent off the stack and makes it the target again. When the root
				// closes, the stack is empty, so the target stays the root.
				int index = ref_list.size() - 1;
				if (index >= 0) {
					target = ref_list.get(index);
					index--;
					ref_list.remove(index + 1);
				}

				break;
			case XmlPullParser.TEXT: {
				String text = parser.getText();
				Element temp = new Element(text);
				// Text is attached to the element that is open at the time, so it becomes that
				// element's value.
				target.addItem(temp);
				break;
			}
			}
		}

		return root;
	}
}
