/*
 * Holds one package's parsed search data: its items, per-field weights, sets of simple and full
 * pinyin strings, an optional source and token list, and a numeric type. SearchDataParser fills it
 * through the add and set methods, and toString prints the package, the type and each item.
 */
package search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SearchData {
	/**
	 * Used as the type whenever none is given.
	 */
	private static final int DEFAULT_DATATYPE = 1000;
	private String packageName;
	private ArrayList<SearchItem> items;
	private int type;
	
	// 原始数据源
	private String source;
	
	// 每个字段的权重
	private HashMap<String, Float> weights;
	
	// 拼音索引
	private HashSet<String> simplePinyin;
	private HashSet<String> fullPinyin;
	
	private ArrayList<String> tokenList;
	
	public SearchData(String _package) {
		this.items = new ArrayList<SearchItem>();
		// Stays null until setTokenList is called.
		this.tokenList = null;
		
		this.weights = new HashMap<String, Float>();
		this.simplePinyin = new HashSet<String>();
		this.fullPinyin = new HashSet<String>();
		
		if (_package == null) {
			// The collections are already allocated when this throws, but the object is never
			// returned.
			throw new NullPointerException("SearchData: package is null!");
		}
		
		this.type = DEFAULT_DATATYPE;
		this.packageName = _package;
	}
	
	public SearchData(String _package, int newType) {
		this.items = new ArrayList<SearchItem>();
		this.tokenList = null;
		
		this.weights = new HashMap<String, Float>();
		this.simplePinyin = new HashSet<String>();
		this.fullPinyin = new HashSet<String>();
		
		// Checked before the package, so (null, -1) fails with the type error. Zero is accepted.
		if (newType < 0) {
			throw new RuntimeException("Type not right");
		}
		if (_package == null) {
			throw new NullPointerException("SearchData: package is null!");
		}
		this.type = newType;
		this.packageName = _package;
	}
	
	public void addItem(SearchItem _newItem) {
		this.items.add(_newItem);
	}

	public void addFullPinyin(String _newentry) {
		// The set drops repeated pinyin strings.
		this.fullPinyin.add(_newentry);
	}
	
	public void addSimplePinyin(String _newentry) {
		this.simplePinyin.add(_newentry);
	}
	
	public void putWeight(String key, float weight) {
		// A later weight for the same key replaces the earlier one.
		this.weights.put(key, weight);
	}

	public void setSource(String newsource) {
		this.source = newsource;
	}
	
	public void setTokenList(ArrayList<String> _tokenlist) {
		// Keeps the caller's list object rather than a copy.
		this.tokenList = _tokenlist;
	}
	
	@Override
	public String toString() {
		StringBuilder builder;
		builder = new StringBuilder();
		builder.append("Package: ");
		builder.append(packageName);
		builder.append(", Type: ");
		builder.append(type);
		builder.append(": \n ");
		for (SearchItem item: items) {
			builder.append(item.toString());
		}
		return builder.toString();
	}
}
