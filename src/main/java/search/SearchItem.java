/*
 * Holds one search item: a required non-null id and its elements, kept in the order they were
 * added. toString prints the id, then each element followed by "; ", and ends with a newline.
 */
package search;

import java.util.ArrayList;

public class SearchItem {
	private String id;
	private ArrayList<SearchElement> elements;
	
	public SearchItem(String _id) {
		this.id = null;
		this.elements = new ArrayList<SearchElement>();
		// A null ID throws NullPointerException, so no item exists without an id.
		if (_id == null) {
			throw new NullPointerException("SearchItem need a non-null ID !");
		}
		this.id = _id;
	}
	
	public void addElement(SearchElement _newe) {
		this.elements.add(_newe);
	}
	
	@Override
	public String toString() {
		StringBuilder builder;
		builder = new StringBuilder();
		builder.append("id: ");
		builder.append(this.id);
		builder.append(" {");
		for (SearchElement ele : elements) {
			builder.append(ele.toString());
			builder.append("; ");
		}
		builder.append("}\n");
		return builder.toString();
	}
}
