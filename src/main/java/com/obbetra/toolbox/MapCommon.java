package com.obbetra.toolbox;

/**
 * Holds no members and is used only as a package-level marker.
 */
class MapCommon {
}
