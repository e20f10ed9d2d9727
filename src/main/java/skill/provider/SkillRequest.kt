/*
 * Abstract binder stub for the request object that notifyStatus reports with.
 */
package skill.provider

import com.vivo.ai.gptlinksdk.IGptLinkRequest

abstract class SkillRequest : IGptLinkRequest.Stub()
