/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package analytics;

public class AnalyticsCollector {
}
