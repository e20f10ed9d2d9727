package com.vivo.ai.gpt.kit.websocket.bean.recommend;

import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;

/**
 * A recommendation request: an intention request ("rec_system") whose extra data is the JSON of
 * what to recommend from.
 */
public class BaseRecommendRequest extends BaseIntentionRequest {
}
