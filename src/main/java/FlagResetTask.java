//
// Reset busy flag
//
final class FlagResetTask implements Runnable {
	private final ResourceLoader owner;

	FlagResetTask(ResourceLoader o) {
		this.owner = o;
	}

	/**
	 * Clears the busy flag of the loader passed in at construction.
	 */
	public final void run() {
		ResourceLoader.clearRequestPending(owner, false);
	}
}
