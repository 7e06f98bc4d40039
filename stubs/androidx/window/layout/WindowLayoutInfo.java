package androidx.window.layout;

/**
 * Stand-in for androidx.window's WindowLayoutInfo (served only as an AAR): the layout of a window
 * with no folds, so it has no display features.
 */
public class WindowLayoutInfo {
}
