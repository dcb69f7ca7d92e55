/**
 * Runnable that, when run, calls UsernameCanvas.clearBusy with false on the canvas it was given.
 */
final class IdleTimerTask implements Runnable {
    private final UsernameCanvas canvas;

    IdleTimerTask( UsernameCanvas canvas ) {
        this.canvas = canvas;
    }

    public final void run() {
        UsernameCanvas.clearBusy( canvas, false );
    }
}
