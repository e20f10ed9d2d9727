/*
 * Declares an empty class implementing ConstantsBase with an empty companion object.
 */
package app.constants

class ConstantsHolder : ConstantsBase {

    companion object

}
