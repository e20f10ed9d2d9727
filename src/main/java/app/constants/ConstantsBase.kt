package app.constants

/**
 * Supertype of the app's constant holders; it declares nothing itself.
 */
interface ConstantsBase
