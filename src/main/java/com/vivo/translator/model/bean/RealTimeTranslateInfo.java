/*
 * Holds one real-time translation result: begin and end values, source and result text, a type,
 * and an is-over flag that isSentenceOver turns into a boolean.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;

public class RealTimeTranslateInfo implements Serializable {

	/**
	 * Set through setOver; only the exact string "1" makes isSentenceOver return true, and the
	 * default "0" does not.
	 */
	private String isOver = "0";
	private int bg;
	private int ed;
	private String result;
	private String src;
	private int type;


	public int getBg() {
		return bg;
	}

	public int getEd() {
		return ed;
	}

	public String getIsOver(){
		return isOver;
	}

	public String getResult() {
		return result;
	}

	public String getSrc() {
		return src;
	}

	public int getType() {
		return type;
	}

	public void setBg(int mBg) {
		this.bg = mBg;
	}

	public void setEd(int mEd) {
		this.ed = mEd;
	}

	public void setOver(String over) {
		isOver = over;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "RealTimeTranslateInfo{" +
				", result='" + result + '\'' +
				", src='" + src + '\'' +
				", type=" + type +
				", isOver='" + isOver + '\'' +
				'}';
	}

	public boolean isSentenceOver(){
		// The null check makes a null passed to setOver read as false instead of throwing.
		return null != isOver && isOver.equals("1");
	}
}
