/*
 * Exposes the app's view animation resource IDs as static int fields, so screens can refer to each
 * animation by name.
 */
package app.quiz;

/**
 * View animation resource IDs (res/anim) by name.
 */
public abstract class AnimRes {
    public static int fadeInAnim = com.ixtebex.japaneseforkid.R.anim.fade_in_anim;
    public static int starAppear = com.ixtebex.japaneseforkid.R.anim.star_appear;
    public static int starBlink = com.ixtebex.japaneseforkid.R.anim.star_blink;
    public static int star_spin = com.ixtebex.japaneseforkid.R.anim.star_spin;
}
