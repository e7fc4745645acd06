/*
 * Declares an empty final class with no fields or methods.
 */
package nl.raltalin.kijk.ui.notification;

public final class NotificationFragment_MembersInjector {
}
