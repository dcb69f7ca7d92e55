/*
 * Shows two logos in turn. At stage 0, paint draws the first logo on white, copies the canvas size
 * into game.ekraneni and game.ekranboyu, and creates a SplashScheduler that schedules a
 * ScreenSwitchTask 2000 ms later. At stage 1, it draws the second logo on black and schedules
 * again. The static methods expose the private timer and stage to other classes.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
  private int width;
  private int height;
  GameMidlet game;
  private Image splashLogo;
  private Image mobileLogo;
  private Timer timer;
  private int stage;

  public SplashCanvas(GameMidlet midlet)
  {
    this.game = midlet;
  }

  /**
   * Restarts the sequence at stage 0, so the next paint loads both logos again.
   */
  public final void resetStage()
  {
    this.stage = 0;
    repaint();
  }

  public final void paint(Graphics graphics)
  {
    this.width = getWidth();
    this.height = getHeight();
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

    // Stage 0 loads both logos; stage 1 draws mobileLogo loaded here, and loads it again on a repaint.
    if (this.stage == 0)
    {
        Alert alert;
      try
      {
        this.splashLogo = Image.createImage("/resimler/logo_ceptekidunya.png");
        this.mobileLogo = Image.createImage("/resimler/logo_mobilenter.png");
      }
      catch (IOException e)
      {
        (alert = new Alert("Error:", "Can't open image file.(1)", null, null)).setTimeout(Alert.FOREVER);
        Display.getDisplay(this.game).setCurrent(alert);
      }
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(0);
      // The first logo is centred and then moved 10 pixels right; on a screen smaller than the
      // logo it is clamped at 0.
      int x = (this.width - this.splashLogo.getWidth()) / 2 + 10;
      int y = (this.height - this.splashLogo.getHeight()) / 2;
      if (x < 0)
        x = 0;
      if (y < 0)
        y = 0;
      graphics.drawImage(this.splashLogo, x, y, Graphics.TOP | Graphics.LEFT);
      // Dropped after the draw; a repaint of stage 0 loads it again above.
      this.splashLogo = null;

      new SplashScheduler(this);
      // These values come from getWidth and getHeight at the time of the stage 0 paint.
      this.game.ekraneni = this.width;
      this.game.ekranboyu = this.height;
    }

    if (this.stage == 1)
    {
      if (this.mobileLogo == null)
      {
        try
        {
          this.mobileLogo = Image.createImage("/resimler/logo_mobilenter.png");
        }
        catch (IOException e)
        {
        }
      }
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(255, 255, 255);
      // The second logo is centred with no shift and clamped at 0.
      int x = (this.width - this.mobileLogo.getWidth()) / 2;
      int y = (this.height - this.mobileLogo.getHeight()) / 2;
      if (x < 0)
        x = 0;
      if (y < 0)
        y = 0;
      graphics.drawImage(this.mobileLogo, x, y, Graphics.TOP | Graphics.LEFT);
      this.mobileLogo = null;
      new SplashScheduler(this);
    }
  }

  static Timer setTimer(SplashCanvas canvas, Timer timer)
  {
    return canvas.timer = timer;
  }

  static int getStage(SplashCanvas canvas)
  {
    return canvas.stage;
  }

  static Timer getTimer(SplashCanvas canvas)
  {
    return canvas.timer;
  }

  /**
   * Returns the stage before the increment, so a call at stage 0 returns 0 and leaves the stage at
   * 1.
   */
  static int nextStage(SplashCanvas canvas)
  {
    return canvas.stage++;
  }
}
