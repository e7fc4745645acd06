/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package nl.raltalin.kijk.ui.editorial;

public final class EditorialRow_MembersInjector {
}
