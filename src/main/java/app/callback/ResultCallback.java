package app.callback;

/**
 * Callback for connection results; the main screen's implementation receives them.
 */
public interface ResultCallback
{
}
