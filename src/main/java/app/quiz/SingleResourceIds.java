/*
 * Holds one literal int ID in a public, static, non-final field.
 */
package app.quiz;

public abstract class SingleResourceIds {
    public static int SINGLE_7F0F0052 = 2131689554;
}
