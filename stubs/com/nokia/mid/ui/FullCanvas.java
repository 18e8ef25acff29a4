package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which is not served anywhere we can reach: a MIDP
 * 2.0 Canvas in full-screen mode, so it covers the whole screen.
 */
public abstract class FullCanvas extends Canvas
{
	/**
	 * Commands are still accepted here, unlike Nokia's FullCanvas, whose addCommand throws.
	 */
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
