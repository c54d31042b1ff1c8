package app.photo;

/**
 * Supplies the coordinate an edge-scale step of ScrollAnimator scales about (see EdgeProvider).
 */
public interface EdgeSource {
    float getEdge();
}
