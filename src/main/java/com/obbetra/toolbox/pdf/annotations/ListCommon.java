package com.obbetra.toolbox.pdf.annotations;

/**
 * @exclude
 */
class ListCommon {
};
