/*
 * Holds no members; the final class declares nothing to configure.
 */
package com.draralor.brasphone;

public final class AppConfig
{
}
