/*
 * Wraps one speech-recognition event: an AsrInfo from the speech SDK, interim recognized and
 * translated text, a card type, and a flag for a recording cut short by a phone call. Each
 * constructor fills a different subset of these, and the rest are set through setters.
 */
package com.vivo.translator.model.bean;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;

import java.io.Serializable;

/**
 * ASR 服务返回结果的最终封装类
 */
public class MyAsrInfoBean implements Serializable {

	private String intermediateText;// 非最终的asr识别结果
	private String intermediateTranContent;// 非最终的翻译结果
	/**
	 * Stays 0 unless setCardType is called, since no constructor sets it.
	 */
	private int cardType;             // 卡片类型
	/**
	 * Has no setter; only the boolean constructor can make it true.
	 */
	private boolean recordEndByCallFlag = false;
	/**
	 * Stays null unless setAsrInfo is called; no constructor sets it.
	 */
	private AsrInfo asrInfo;

	public MyAsrInfoBean(){
		super();
	}

	/**
	 * @param intermediateText         非最终的asr识别结果
	 * @param intermediateTranContent  非最终的翻译结果
	 */
	public MyAsrInfoBean(String intermediateText, String intermediateTranContent) {
		this.intermediateText = intermediateText;
		this.intermediateTranContent = intermediateTranContent;
	}

	/**
	 * @param recordEndByCallFlag  录音时被电话打断
	 */
	public MyAsrInfoBean(boolean recordEndByCallFlag) {
		this.recordEndByCallFlag = recordEndByCallFlag;
	}

	public void setAsrInfo(AsrInfo mAsrInfo){
		this.asrInfo = mAsrInfo;
	}

	public AsrInfo getAsrInfo()
	{
		return this.asrInfo;
	}

	public void setIntermediateText(String mIntermediateText){
		this.intermediateText = mIntermediateText;
	}

	public String getIntermediateText()
	{
		return this.intermediateText;
	}

	public void setIntermediateTranContent(String mIntermediateTranContent){
		this.intermediateTranContent = mIntermediateTranContent;
	}

	public String getIntermediateTranContent()
	{
		return this.intermediateTranContent;
	}
	public void setCardType(int mCardType) {
		cardType = mCardType;
	}

	public int getCardType() {
		return this.cardType;
	}

	public boolean getRecordEndByCallFlag(){
		return this.recordEndByCallFlag;
	}

	@Override
	public String toString() {
		return "MyAsrInfoBean{" +
				"cardType=" + cardType +
				",asrInfo=" + asrInfo +
				", intermediateText=" + intermediateText +
				", intermediateTranContent=" + intermediateTranContent +
				'}';
	}

}
