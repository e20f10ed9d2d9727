/*
 * Holds one field of a search item: its key, its own copy of the given values, and a weight.
 * toString prints the key followed by each value with a trailing comma inside brackets.
 */
package search;

import java.util.ArrayList;

public class SearchElement {
	private String key;
	private ArrayList<String> values;
	private int weight = 0;
	public SearchElement(String _key, ArrayList _values, int _weight) {
		values = new ArrayList<String>();
		// A null key throws. Null values leave the list empty.
		if (_key == null) {
			throw new NullPointerException("Element filed is null!");
		}
		this.key = _key;
		if (_values != null) {
			values.addAll(_values);
		}
		this.weight = _weight;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(key);
		builder.append(":[");
		for (String v: values) {
			builder.append(v);
			builder.append(",");
		}

		builder.append("]");
		return builder.toString();
	}
}
