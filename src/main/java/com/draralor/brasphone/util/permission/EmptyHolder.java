/*
 * Declares a package-private class with no members.
 */
package com.draralor.brasphone.util.permission;

class EmptyHolder
{
}
