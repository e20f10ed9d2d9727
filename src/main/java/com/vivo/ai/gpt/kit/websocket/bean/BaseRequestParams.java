package com.vivo.ai.gpt.kit.websocket.bean;

import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams;

/**
 * A chat message: the envelope with its payload (setData).
 */
public class BaseRequestParams extends BaseGptParams {
}
