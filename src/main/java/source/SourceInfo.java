/*
 * Empty public class with no members of its own.
 */
package source;

public class SourceInfo {
}
