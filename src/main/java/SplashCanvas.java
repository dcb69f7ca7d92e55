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

  public final void resetStage()
  {
    this.stage = 0;
    repaint();
  }

  public final void paint(Graphics graphics)
  {
    this.width = getWidth();
    this.height = getHeight();
    graphics.setFont(Font.getFont(64, 1, 0));

    // Stage 0 loads both logos; stage 1 draws mobileLogo loaded here, and loads it again on a repaint.
    if (this.stage == 0)
    {
        Alert alert;
      try
      {
        this.splashLogo = Image.createImage("/resimler/logo_ceptekidunya.png");
        this.mobileLogo = Image.createImage("/resimler/logo_mobilenter.png");
      }
      catch (IOException localIOException)
      {
        (alert = new Alert("Error:", "Can't open image file.(1)", null, null)).setTimeout(-2);
        Display.getDisplay(this.game).setCurrent(alert);
      }
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(0);
      // Shifted right by 10 px, and clamped to 0 so a logo wider than the screen is drawn from its
      // left edge.
      int i = (this.width - this.splashLogo.getWidth()) / 2 + 10;
      int j = (this.height - this.splashLogo.getHeight()) / 2;
      if (i < 0)
        i = 0;
      if (j < 0)
        j = 0;
      graphics.drawImage(this.splashLogo, i, j, 0x14);
      // Dropped after the draw; a repaint of stage 0 loads it again above.
      this.splashLogo = null;

      // Screen size is stored for the other canvases here, so the first paint must come before
      // they are built.
      new SplashScheduler(this);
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
        catch (IOException localIOException)
        {
        }
      }
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(255, 255, 255);
      int i = (this.width - this.mobileLogo.getWidth()) / 2;
      int j = (this.height - this.mobileLogo.getHeight()) / 2;
      if (i < 0)
        i = 0;
      if (j < 0)
        j = 0;
      graphics.drawImage(this.mobileLogo, i, j, 20);
      this.mobileLogo = null;
      // Paint schedules the next switch, so each repaint of a stage adds another timer.
      new SplashScheduler(this);
    }
  }

  static Timer setTimer(SplashCanvas param, Timer timer2)
  {
    return param.timer = timer2;
  }

  static int getStage(SplashCanvas param)
  {
    return param.stage;
  }

  static Timer getTimer(SplashCanvas param)
  {
    return param.timer;
  }

  /**
   * Returns the stage before incrementing it.
   */
  static int nextStage(SplashCanvas param)
  {
    return param.stage++;
  }
}
