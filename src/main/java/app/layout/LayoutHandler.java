package app.layout;

/**
 * Has two abstract methods, one from each parent, so unlike its parents it cannot be a lambda
 * target.
 */
public interface LayoutHandler extends LayoutSource, LayoutVisitor
{
    // Has source and visitor
}
