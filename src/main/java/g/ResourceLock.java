/*
 * One process-wide monitor; it guards only code that synchronizes on it.
 */
package g;

// the core thread and the view's drawing synchronize on this when layers are made and drawn
public final class ResourceLock {
    public static final Object LOCK = new Object();
}
