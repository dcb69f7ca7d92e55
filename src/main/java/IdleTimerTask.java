/**
 * Runnable that calls UsernameCanvas.clearBusy with false for the canvas it holds.
 */
final class IdleTimerTask implements Runnable {
    private final UsernameCanvas midlet;

    IdleTimerTask( UsernameCanvas midlet ) {
        this.midlet = midlet;
    }

    public final void run() {
        UsernameCanvas.clearBusy( midlet, false );
    }
}
