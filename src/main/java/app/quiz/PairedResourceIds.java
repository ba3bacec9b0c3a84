/*
 * Holds two literal int IDs and a copy of R.style.app_theme in public, static, non-final fields.
 */
package app.quiz;

public abstract class PairedResourceIds {
    public static int PAIRED_7F100006 = 2131755014;
    public static int PAIRED_7F1000A8 = 2131755176;
    public static int app_theme = com.ixtebex.japaneseforkid.R.style.app_theme;
}
