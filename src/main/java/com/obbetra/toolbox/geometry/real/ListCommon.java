/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obbetra.toolbox.geometry.real;

class ListCommon {
}
