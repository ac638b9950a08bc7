/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.obbetra.toolbox.pdf.navigation;

class ListCommon
{
}
