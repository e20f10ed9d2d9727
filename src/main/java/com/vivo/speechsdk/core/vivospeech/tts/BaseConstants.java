package com.vivo.speechsdk.core.vivospeech.tts;

/**
 * Base of the engines' key constants.
 */
public class BaseConstants {
}
