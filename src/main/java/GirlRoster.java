/**
 * Fixed list of four names and selection images; an index outside 0 to 3 throws
 * ArrayIndexOutOfBoundsException.
 */
public final class GirlRoster {
    // İsim dizisi
    private String[] names = new String[4];
    
    // Görsel yolları dizisi
    private String[] imagePaths = new String[4];
    
    // Kurucu metot
    public GirlRoster() {
        // Kızların isimlerini ayarla
        this.names[0] = "Maria";
        this.names[1] = "Julia";
        this.names[2] = "Kathy";
        this.names[3] = "Anna";
        
        // Görsel yollarını ayarla
        this.imagePaths[0] = "/resimler/secim_kiz01a.jpg";
        this.imagePaths[1] = "/resimler/secim_kiz02a.jpg";
        this.imagePaths[2] = "/resimler/secim_kiz03a.jpg";
        this.imagePaths[3] = "/resimler/secim_kiz04a.jpg";
    }
    
    // Dizinin boyutunu döndüren metot
    public final int size() {
        return this.names.length;
    }
    
    // Belirli bir indeksteki kızın ismini döndüren metot
    public final String getName(int index) {
        // Called with stored girl indices, which are one digit in the record, so values 4 to 9
        // would be out of range.
        return this.names[index];
    }
    
    // Belirli bir indeksteki kızın görsel yolunu döndüren metot
    public final String getImagePath(int index) {
        return this.imagePaths[index];
    }
}
