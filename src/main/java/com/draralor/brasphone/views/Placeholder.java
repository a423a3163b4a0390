/*
 * Package-private class that declares no fields or methods.
 */
package com.draralor.brasphone.views;

class Placeholder {

}
