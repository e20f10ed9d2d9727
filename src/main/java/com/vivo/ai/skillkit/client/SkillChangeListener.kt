/*
 * Receives changed skill IDs from SkillClientImpl.onChange, or null when none apply.
 */
package com.vivo.ai.skillkit.client

interface SkillChangeListener {
    fun onIdsChanged(ids: List<String>?)
}
