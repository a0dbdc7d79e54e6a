/*
 * Defines one int flag constant, _all, equal to zero.
 */
package app.config;

public class SelectionFlags {
    public static final int _all = 0;

}
