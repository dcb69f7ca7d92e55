/**
 * Checks one username on a separate thread and always clears the busy flag afterwards.
 */
final class ResourceLoadTask implements Runnable {
  private final ResourceLoader screen;
  private final String name;

  ResourceLoadTask(final ResourceLoader screen, final String name) {
    this.screen = screen;
    this.name = name;
  }

  public final void run() {
    try {
      ResourceLoader.requestUsername(this.screen, this.name);
    } catch (Exception e) {
    }
    // Called even after a failed request, so input is never left blocked.
    ResourceLoader.startTimer(this.screen);
  }
}
