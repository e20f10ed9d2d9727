/*
 * Turns a JSON string into a SearchData. It returns null when the input is null, when _packageName
 * or data is missing, or when any JSONException occurs. The package name and optional type are
 * read first, then source, weight, simple_pinyin, full_pinyin, the data items and tokenList, in
 * that order.
 */
package search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import search.Logger;

public class SearchDataParser {
	public static SearchData parseData(String rawData) {
		if (rawData == null) {
			return null;
		}
		
		try {
			// 1. LOAD json object
			JSONObject jsonObj = new JSONObject(rawData);
			// parse package name

			if (!jsonObj.has("_packageName")) {
				return null;
			}
			
			String packageName = jsonObj.getString("_packageName");
			if (packageName == null) {
				Logger.log("GlobalSearch.DataUtil", "parseData: packageName not equal!");
				return null;
			}
			
			if (!jsonObj.has("data")) {
				return null;
			}
			
			// -1 marks an absent type and selects the one-argument constructor, which gives type
			// 1000. For example, "type": 5 gives 5, and a missing type gives 1000.
			int dataType = -1;
			if (jsonObj.has("type")) {
				// A non-numeric type throws JSONException, which makes the whole parse return
				// null.
				dataType = jsonObj.getInt("type"); 
			}

			SearchData newData;
			
			if (dataType >= 0) {
				newData = new SearchData(packageName, dataType);
			} else {
				newData = new SearchData(packageName);
			}
			
			/**
			 * Parse optional fields
			 */
			String dataSource = jsonObj.optString("source");
			// optString returns an empty string for a missing key, so source stays null unless a
			// non-empty value is present.
			if (!TextUtils.isEmpty(dataSource)) {
				newData.setSource(dataSource);
			}
			
			if (jsonObj.has("weight")) {
				JSONArray weights = jsonObj.optJSONArray("weight");
				if (weights != null) {
					// Each entry must be a [field, number] pair. For example, ["title", 0.8]
					// stores title→0.8f, and pairs of any other length are skipped. An entry that
					// is not an array throws and aborts the parse.
					for (int i = 0; i < weights.length(); ++ i) {
						JSONArray weight2 = weights.getJSONArray(i);
						if (weight2 == null || weight2.length() != 2) {
							continue;
						}
						newData.putWeight(weight2.getString(0), (float) weight2.getDouble(1));
					}
				}
			}
			
			if (jsonObj.has("simple_pinyin")) {
				JSONArray simple_pys = jsonObj.optJSONArray("simple_pinyin");
				if (simple_pys != null) {
					for (int i = 0; i < simple_pys.length(); ++ i) {
						String pyIter = simple_pys.optString(i);
						if (pyIter != null) {
							newData.addSimplePinyin(pyIter);
						}
					}
				}
			}

			if (jsonObj.has("full_pinyin")) {
				JSONArray full_pys = jsonObj.optJSONArray("full_pinyin");
				if (full_pys != null) {
					for (int i = 0; i < full_pys.length(); ++ i) {
						String pyIter = full_pys.optString(i);
						if (pyIter != null) {
							newData.addFullPinyin(pyIter);
						}
					}
				}

			}
			
			// A data value that is not an array throws here.
			JSONArray dataset = jsonObj.getJSONArray("data");
			if (dataset != null) {
				for (int i = 0; i < dataset.length(); ++ i) {	// iterate through dataset
					JSONObject item = dataset.getJSONObject(i);
					if (!item.has("_id")) {	// items without an ID are skipped
						continue;
					}
					SearchItem searchItem = new SearchItem(item.getString("_id"));	// new search item
					Iterator<String> elements = item.keys();
					while (elements.hasNext()) {	// iterate through element list
						String key = elements.next();
						if ("_id".equals(key)) {
							continue;
						}
						
						// Each key other than _id must map to [values, weight]. For example,
						// "title": [["a","b"], 3] becomes element title with [a, b] and weight 3.
						// A value that is not an array throws and aborts the whole parse.
						JSONArray element = item.getJSONArray(key);
						if (element == null || element.length() != 2) {
							continue;
						}
						JSONArray values = element.optJSONArray(0);
						// Keys whose first slot is not an array, or is an empty array, are
						// skipped.
						if (values == null || values.length() <= 0) {
							continue;
						}
						ArrayList<String> valueList = new ArrayList<String>();	// reform values
						for (int j = 0; j < values.length(); ++ j) {
							String value = values.optString(j);
							if (value != null) {
								valueList.add(value);
							}
						}
						// optInt yields 0 when the weight slot is not numeric.
						searchItem.addElement(new SearchElement(key, valueList, element.optInt(1)));	// new element of searchItem
					}
					// The item is added even when none of its keys produced an element.
					newData.addItem(searchItem);	// new item of the searchData
				}
			}
			
			if (jsonObj.has("tokenList")) {
				JSONArray tokenArray = jsonObj.getJSONArray("tokenList");
				if (tokenArray != null) {
					ArrayList<String> _tokens = new ArrayList<String>();
					for (int i = 0; i < tokenArray.length(); ++ i) {
						_tokens.add(tokenArray.getString(i));
					}
					newData.setTokenList(_tokens);
				}
			}	
			
            return newData;
		} catch (JSONException jex) {
			// No partial result is kept; any JSON error ends in null.
			Logger.error("GlobalSearch.DataUtil", "parseJsonString exception!", jex);
		}	
		return null;
	}
}
