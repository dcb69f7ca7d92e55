/*
 * Installs a fresh Timer on the owning SplashCanvas and, when its stage is 0 or 1, schedules a
 * ScreenSwitchTask 2000 ms later; getOwner returns that canvas.
 */
import java.util.Timer;

public final class SplashScheduler
{
  private final SplashCanvas owner;

  public SplashScheduler(SplashCanvas parent)
  {
    this.owner = parent;
    SplashCanvas.setTimer(parent, new Timer());

    if (SplashCanvas.getStage(parent) == 0)
      SplashCanvas.getTimer(parent).schedule(new ScreenSwitchTask(this), 2000L);

    if (SplashCanvas.getStage(parent) == 1)
      SplashCanvas.getTimer(parent).schedule(new ScreenSwitchTask(this), 2000L);
  }

  static SplashCanvas getOwner(SplashScheduler scheduler)
  {
    return scheduler.owner;
  }
}
