/*
 * Declares an empty final class with no fields or methods.
 */
package com.torviria.widget.privacycompliance;

final public class PrivacyComplianceConstants {
}
