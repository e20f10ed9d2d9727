package com.vivo.ai.gpt.kit.core.locallm

/**
 * The on-device language model's switch, handed out by GPTKit.localLMSwitch(); callers in the
 * tree only ask for it.
 */
object LocalLMSwitchManager
