/*
 * Callback that ErrorDialog runs after its OK button dismisses it.
 */
package app.dialog;

public interface ActionCallback {
    void onAction();
}
