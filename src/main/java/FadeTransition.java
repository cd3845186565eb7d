/*
 * Draws a screen wipe: a row of fade tiles moves down 8 pixels per call with fadeColor filled
 * above it, or back up for fadeIn. fadeOut starts when frame equals target and returns true once
 * the strip passes the bottom, e.g. after 29 calls from -16 on a 208-pixel-tall screen; fadeIn
 * starts at the bottom on its target frame and stays blocked while fadeState is 1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FadeTransition
{
	Image	fadeImage;
	int		fadeState	= 0;
	int		fadeY		= 0;
	int		column;
	int		columns;
	int		rows;
	int		fadeColor	= Game.colorSilver;

	public FadeTransition()
	{
		Game.fade = this;
		columns = Game.screenWidth / 16;
		rows = Game.screenHeight / 16;
		try
		{
			this.fadeImage = Image.createImage("/title/fade.png");
		}
		catch (IOException e)
		{
		}
	}

	public boolean fadeOut(Graphics graphics, int frame, int target)
	{
		if (frame < target)
		{
			return false;
		}
		if (frame == target)
		{
			fadeY = -16;
			fadeState = 1;
		}
		if (fadeState == 0)
		{
			return false;
		}
		for (column = 0; column < columns; column++)
		{
			graphics.drawImage(fadeImage, column * 16, fadeY, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(fadeColor);
		graphics.fillRect(0, 0, Game.screenWidth, fadeY);
		fadeY += 8;
		if (fadeY > Game.screenHeight)
		{
			return true;
		}
		return false;
	}

	public void fadeIn(Graphics graphics, int frame, int target)
	{
		if (frame == target)
		{
			fadeY = Game.screenHeight;
			fadeState = 0;
		}
		if (fadeY < 0 || fadeState == 1)
		{
			return;
		}
		for (column = 0; column < columns; column++)
		{
			graphics.drawImage(fadeImage, column * 16, fadeY, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(fadeColor);
		graphics.fillRect(0, 0, Game.screenWidth, fadeY);
		fadeY -= 8;
	}
}
