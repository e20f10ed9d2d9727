package com.vivo.ai.gpt.kit.websocket.bean.recommend.pre;

/**
 * What a pre-recommendation starts from; sent as JSON inside a BaseRecommendRequest.
 */
public class PreRecommendRequest {
}
