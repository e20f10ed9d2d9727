package kotlinx.coroutines

/**
 * [ChildHandle] without a parent: [dispose] does nothing and [childCancelled] always returns `false`.
 */
object NonDisposableHandle : ChildHandle, DisposableHandle {
    /**
     * No parent exists, so this handle is never linked into a job hierarchy.
     */
    override val parent: Job? get() = null
    override fun dispose() {}
    /**
     * Always false: with no parent, nothing takes over the child's cancellation.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
