/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.obbetra.toolbox.pdf.content;

class ListCommon {
}
