package app.model

import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

/**
 * An entity which has visibility and modality.
 */
interface Modifiable : Element {
    val visibility: s0_2

    /**
     * Three separate flags, and nothing here enforces that only one is true.
     */
    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean
}
