package com.obbetra.toolbox.pdf;

/**
 * Package-private class that declares no members.
 */
class ListCommon {
}
