/*
 * Gson-mapped Lottie settings of a card, stored by Card as JSON in the lottie_animation column.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

public class LottieAnimation {

    private String animation;

    private String position;

    private boolean loop;

    public String getAnimation() {
        return animation;
    }

    public String getPosition() {
        return position;
    }

    public boolean isLoop() {
        return loop;
    }

}
