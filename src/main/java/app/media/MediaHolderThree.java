/*
 * Declares an empty final class that has no fields or methods.
 */
package app.media;

public final class MediaHolderThree {
}
