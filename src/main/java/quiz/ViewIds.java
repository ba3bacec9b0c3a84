package quiz;

/**
 * View IDs by name, as the language picker reads them.
 */
public abstract class ViewIds {
    public static int btnContinue = com.ixtebex.japaneseforkid.R.id.btnContinue;
    public static int btnLanguage = com.ixtebex.japaneseforkid.R.id.btnLanguage;
    public static int btnSkip = com.ixtebex.japaneseforkid.R.id.btnSkip;
    public static int lstList = com.ixtebex.japaneseforkid.R.id.lstList;
    public static int txtTitle = com.ixtebex.japaneseforkid.R.id.txtTitle;
}
