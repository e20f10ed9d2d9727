package com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean;

import java.io.Serializable;

/**
 * Base of every parsed websocket message (ASR and TTS results).
 */
public abstract class AbsWsMsgResult implements Serializable {
}
