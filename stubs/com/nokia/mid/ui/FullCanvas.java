// Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a MIDP 2.0 Canvas
// that takes the whole screen (the game draws 176x208 with no soft-key area of the phone's own).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * addCommand does not throw here, unlike Nokia's FullCanvas.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
