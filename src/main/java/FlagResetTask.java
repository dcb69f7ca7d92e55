//
// Reset busy flag
//
final class FlagResetTask implements Runnable {
	private final ResourceLoader owner;

	FlagResetTask(ResourceLoader owner) {
		this.owner = owner;
	}

	/**
	 * Clears the busy flag of the options screen passed in at construction.
	 */
	public final void run() {
		ResourceLoader.clearRequestPending(owner, false);
	}
}
