/**
 * Loads one image path on a separate thread and always signals completion afterwards.
 */
final class ResourceLoadTask implements Runnable {
  private final ResourceLoader loader;
  private final String imgPath;

  ResourceLoadTask(final ResourceLoader loader, final String imgPath) {
    this.loader = loader;
    this.imgPath = imgPath;
  }

  public final void run() {
    try {
      ResourceLoader.requestUsername(this.loader, this.imgPath);
    } catch (Exception e) {
    }
    // Called even after a failed load, so anything waiting on finish is never left blocked.
    ResourceLoader.startTimer(this.loader);
  }
}
