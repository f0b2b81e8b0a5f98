package views;

/** A view in the editor's panels that the editor resets when it resets its controls. */
public interface ResettableView {
    void reset();
}
