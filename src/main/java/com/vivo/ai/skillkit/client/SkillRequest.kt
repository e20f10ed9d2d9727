/*
 * Pairs a possibly null link request with its request ID.
 */
package com.vivo.ai.skillkit.client

import com.vivo.ai.gptlinksdk.IGptLinkRequest

class SkillRequest(private val request: IGptLinkRequest?, val requestId:String) {

}
