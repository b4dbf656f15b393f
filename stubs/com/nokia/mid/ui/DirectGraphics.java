// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members
// the game calls, drawn for real through a MIDP 2.0 RGB image (MicroEmulator's drawRGB ignores
// the clip, the translation and the alpha).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    // Draws width x height pixels of ARGB 4444 'pixels' (row stride scanlength) at x,y.
    // manipulation 0 only (the game's callers pass 0); format 4444 only.
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                           int x, int y, int width, int height, int manipulation, int format) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // manipulation is ignored, so a flip or rotation draws unturned. Nokia's DirectGraphics
        // applies it.
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                int a = transparency ? (p >> 12) & 15 : 15;
                int argb = (a * 17) << 24 | ((p >> 8) & 15) * 17 << 16 | ((p >> 4) & 15) * 17 << 8 | (p & 15) * 17;
                rgb[row * width + col] = argb;
            }
        }
        g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
