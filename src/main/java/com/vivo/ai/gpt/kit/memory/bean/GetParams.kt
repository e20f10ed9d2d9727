package com.vivo.ai.gpt.kit.memory.bean

import keep.ModelKeep

/**
 * Base of the memory kit's query parameters (ContextGetParams narrows it to a session, rounds and
 * a time range); it carries no fields of its own.
 */
@ModelKeep
open class GetParams
