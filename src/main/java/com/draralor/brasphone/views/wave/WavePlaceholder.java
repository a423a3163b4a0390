/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.draralor.brasphone.views.wave;

class WavePlaceholder {
}
