import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Timer task that advances the splash sequence by one stage each time it fires, reaching its owner
 * canvas only through the scheduler.
 */
final class ScreenSwitchTask extends TimerTask {
    private final SplashScheduler scheduler;

    ScreenSwitchTask(SplashScheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }

    public final void run() {
        // The stage is advanced before the stage check below, so the check sees the new value.
        SplashCanvas.nextStage(SplashScheduler.getOwner(scheduler));
        // The timer is cancelled on every run, so each later stage needs a new timer to be
        // scheduled.
        SplashCanvas.getTimer(SplashScheduler.getOwner(scheduler)).cancel();
        // First stage only redraws the splash; later stages hand over to a fresh sounds prompt
        if (SplashCanvas.getStage(SplashScheduler.getOwner(scheduler)) == 1) {
            SplashScheduler.getOwner(scheduler).repaint();
            SplashScheduler.getOwner(scheduler).serviceRepaints();
            return;
        }
        // Any earlier sounds prompt is dropped so the new one below replaces it rather than being
        // reused.
        if (SplashScheduler.getOwner(scheduler).game.soundsScreen != null)
            SplashScheduler.getOwner(scheduler).game.soundsScreen = null;
        SplashScheduler.getOwner(scheduler).game.soundsScreen = new RaceScreen(SplashScheduler.getOwner(scheduler).game);
        SplashScheduler.getOwner(scheduler).game.soundsScreen.setFullScreenMode(true);
        SplashScheduler.getOwner(scheduler).game.soundsScreen.initializeScreen();
        Display.getDisplay(SplashScheduler.getOwner(scheduler).game).setCurrent(SplashScheduler.getOwner(scheduler).game.soundsScreen);
    }
}
