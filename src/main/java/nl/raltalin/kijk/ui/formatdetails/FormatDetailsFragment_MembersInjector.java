/*
 * Declares an empty final class with no fields or methods inside.
 */
package nl.raltalin.kijk.ui.formatdetails;

public final class FormatDetailsFragment_MembersInjector {
}
