/*
 * Single-method callback that receives a LayoutGroup, so it can be supplied as a lambda.
 */
package app.layout;

public @FunctionalInterface interface LayoutVisitor
{
    public void visit(LayoutGroup group);
}
