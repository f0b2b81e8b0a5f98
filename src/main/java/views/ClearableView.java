package views;

/** A view in the editor's panels that the editor clears when it resets its controls. */
public interface ClearableView {
    void clear();
}
