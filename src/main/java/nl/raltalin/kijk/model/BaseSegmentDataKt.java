/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package nl.raltalin.kijk.model;

public final class BaseSegmentDataKt
{
}
