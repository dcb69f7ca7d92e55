/**
 * Runs a username check off the calling thread, then clears the owner's busy flag.
 */
final class BackgroundLoader implements Runnable {
    // Alanlar
    private final String name;
    private final UsernameCanvas owner;
    
    // Kurucu metot
    BackgroundLoader(UsernameCanvas canvas, String name) {
        this.owner = canvas;
        this.name = name;
    }
    
    // Arka planda çalışan metot
    public final void run() {
        try {
            // Kullanıcı adıyla işlemi yürüt
            UsernameCanvas.checkUsername(this.owner, this.name);
        } catch (Exception e) {
            // Hata durumunda sessizce devam et
        }
        
        // Her durumda ardından zamanlayıcıyı başlat
        UsernameCanvas.startTimer(this.owner);
    }
}
