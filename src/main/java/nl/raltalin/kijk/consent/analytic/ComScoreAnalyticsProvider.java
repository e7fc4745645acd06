/*
 * Non-final class with no members; unlike most of its neighbours, it can be subclassed.
 */
package nl.raltalin.kijk.consent.analytic;

public class ComScoreAnalyticsProvider {
}
