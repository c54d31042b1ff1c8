/*
 * Receives a task's text result and its progress as current of total.
 */
package app.photo;

public interface TaskCallback {
    void result(String text);

    void progress(int current, int total);
}
