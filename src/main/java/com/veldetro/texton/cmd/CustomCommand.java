/*
 * Integer codes for editing commands: none, background color or transparency, font, font color or
 * transparency, and text alignment.
 */
package com.veldetro.texton.cmd;

public class CustomCommand {
	public static final int CMD_NONE = 0;
	public static final int CMD_BG_COLOR = 1;
	public static final int CMD_BG_TRANSPARENT = 2;
	public static final int CMD_FONT = 3;
	public static final int CMD_FONT_COLOR = 4;
	public static final int CMD_FONT_TRANSPARENT = 5;
	public static final int CMD_TEXT_ALIGN = 6;	
}
