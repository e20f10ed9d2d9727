/*
 * Holds one interim real-time translation result: an id, the recognized and translated text, start
 * and end times, a type, language codes and an is-over flag, plus a growing buffer of Opus audio
 * bytes. Text given to the two text setters first goes through LeadingSymbolStripper. Because the
 * buffer is transient, writeObject and readObject save and rebuild it so the audio survives
 * serialization with the other fields.
 */
package com.vivo.translator.model.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.util2.LeadingSymbolStripper;

/**
 * ASR 中间结果的最终封装类
 */
public class MyRealTimeInfo implements Serializable {

	private String id; //同一任务下ASR中间结果相同，不同任务下不同
	private String intermediateSrc;// 非最终的asr识别结果
	private String intermediateResult;// 翻译的结果

	/**
	 * The same buffer lives as long as this object; its bytes are written out and restored by
	 * writeObject/readObject. getOpusBuffer hands out this live stream for callers to write into.
	 */
	private transient ByteArrayOutputStream opusBuffer = new ByteArrayOutputStream();

	/**
	 * defaultWriteObject writes the non-transient fields first, and the buffer's bytes follow as
	 * one byte array; readObject must read them back in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(opusBuffer.toByteArray());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] opus = (byte[]) in.readObject();
		// Field initializers do not run when an object is deserialized, so without this line
		// opusBuffer would be null and getOpus or getOpusBuffer would throw.
		opusBuffer = new ByteArrayOutputStream();
		opusBuffer.write(opus, 0, opus.length);
	}

	private int startTime;
	private int endTime;
	private int type;
	/**
	 * Only the exact string "1" marks the sentence as over; the default "0" and null both read as
	 * not over in isSentenceOver.
	 */
	private String isOver = "0";
	private String fromLanCode;
	private String toLanCode;

	public MyRealTimeInfo(int type){
		this.type = type;
	}

	public MyRealTimeInfo() {
	}

	public String getToLanCode() {
		return toLanCode;
	}

	public void setToLanCode(String toLanCode) {
		this.toLanCode = toLanCode;
	}

	public String getFromLanCode() {
		return fromLanCode;
	}

	public void setFromLanCode(String fromLanCode) {
		this.fromLanCode = fromLanCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIntermediateResult() {
		return intermediateResult;
	}

	public void setIntermediateResult(String intermediateResult) {
		// Stored after stripping, so the getter may return less than was passed in;
		// intermediateSrc follows the same rule.
		this.intermediateResult = LeadingSymbolStripper.stripLeadingSymbols(intermediateResult);
	}

	public String getIntermediateSrc() {
		return intermediateSrc;
	}

	public void setIntermediateSrc(String intermediateSrc) {
		this.intermediateSrc = LeadingSymbolStripper
				.stripLeadingSymbols(intermediateSrc);
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsOver(String isOver){
		this.isOver = isOver;
	}

	public byte[] getOpus(){
		// toByteArray returns a new array on each call, so changing the result does not touch the
		// buffer.
		return opusBuffer.toByteArray();
	}

	public ByteArrayOutputStream getOpusBuffer(){
		return opusBuffer;
	}

	public boolean isSentenceOver(){
		return null != isOver && isOver.equals("1");
	}

	@Override
	public String toString() {
		return "MyRealTimeInfo{" +
				", intermediateSrc='" + intermediateSrc + '\'' +
				", intermediateResult='" + intermediateResult + '\'' +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", type=" + type +
				", fromLanCode='" + fromLanCode +
				", toLanCode='" + toLanCode +
				'}';
	}

}
