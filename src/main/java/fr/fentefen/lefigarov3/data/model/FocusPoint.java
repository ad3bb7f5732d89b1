package fr.fentefen.lefigarov3.data.model;

/**
 * The point of an image that must stay in view when it is cropped (x and y as fractions of its width and height).
 */
public class FocusPoint {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
