/**
 * Runs on its own thread and fetches rankings for its canvas. It then starts the canvas's update
 * thread, even when the fetch throws an exception.
 */
final class BackgroundLoader2 implements Runnable {

	private final RaceCanvas2 owner;

	BackgroundLoader2(RaceCanvas2 owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			RaceCanvas2.fetchRankings(owner);
		} catch (Exception e) { }
		RaceCanvas2.startUpdateThread(owner);
	}
}
