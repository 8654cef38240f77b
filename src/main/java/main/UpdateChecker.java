/*
 * An empty public class with no fields or methods.
 */
package main;

public class UpdateChecker {
}
