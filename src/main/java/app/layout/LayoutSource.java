/*
 * Single-method source of a LayoutGroup, so it can be supplied as a lambda.
 */
package app.layout;

public @FunctionalInterface interface LayoutSource
{
    public LayoutGroup getGroup();
}
