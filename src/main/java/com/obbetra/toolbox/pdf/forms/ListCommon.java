/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package com.obbetra.toolbox.pdf.forms;

class ListCommon {
}
