package com.vivo.ai.gpt.kit.websocket.bean.base;

/**
 * The payload of a chat message (IWebSocket.sendChat wraps it in BaseRequestParams); the business
 * extends it with its own fields.
 */
public class BaseMessageExtents {
}
