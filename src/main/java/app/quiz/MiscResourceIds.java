package app.quiz;

/**
 * Resource IDs with type byte 0x0E. The base 0x7F0E0000 is 2131623936, and 0x7F0E001A = 2131623936
 * + 26 = 2131623962.
 */
public abstract class MiscResourceIds {
    public static int MISC_7F0E0000 = 2131623936;
    public static int MISC_7F0E0001 = 2131623937;
    public static int MISC_7F0E0002 = 2131623938;
    public static int MISC_7F0E0006 = 2131623942;
    public static int MISC_7F0E0007 = 2131623943;
    public static int MISC_7F0E0008 = 2131623944;
    public static int MISC_7F0E0009 = 2131623945;
    public static int MISC_7F0E000A = 2131623946;
    public static int MISC_7F0E000B = 2131623947;
    public static int MISC_7F0E000C = 2131623948;
    public static int MISC_7F0E000D = 2131623949;
    public static int MISC_7F0E000E = 2131623950;
    public static int MISC_7F0E0016 = 2131623958;
    public static int MISC_7F0E0017 = 2131623959;
    public static int MISC_7F0E0018 = 2131623960;
    public static int MISC_7F0E0019 = 2131623961;
    public static int MISC_7F0E001A = 2131623962;
}
