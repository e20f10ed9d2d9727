package com.vivo.ai.gptlinksdk.skilllocal;

/**
 * Makes the skills that run inside the caller's process. The link manager holds one and hands it
 * out; nothing in this app registers local skills.
 */
public class SkillLocalFactory {
}
