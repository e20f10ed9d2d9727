/*
 * Holds one real-time recognition segment: begin and end values, a type and a list of word pieces,
 * whose texts getOriginalText joins in order.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RealTimeAsrInfo implements Serializable {
	private int bg;
	private int ed;
	private int type;
	private ArrayList<RealTimeAsrWs> ws;

	public int getBg() {
		return bg;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public int getEd() {
		return ed;
	}

	public void setEd(int ed) {
		this.ed = ed;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOriginalText(boolean needConvert2S){
		// Concatenates each piece's text with no separator, so pieces "he" and "llo" give "hello";
		// an empty list gives "".
		if (!this.ws.isEmpty()){
			StringBuilder originalText = new StringBuilder();
			for (RealTimeAsrWs item : this.ws) {
				originalText.append(item.getW());
			}
			return originalText.toString();
		}
		else {
			return "";
		}
	}

	@Override
	public String toString() {
		return "RealTimeAsrInfo{" +
				"bg=" + bg +
				", ed=" + ed +
				", ws=" + ws +
				'}';
	}

	public class RealTimeAsrWs implements Serializable
	{
		private String w;

		public String getW() {
			return w;
		}
	}
}
