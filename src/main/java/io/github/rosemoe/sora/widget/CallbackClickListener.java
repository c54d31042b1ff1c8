package io.github.rosemoe.sora.widget;

/**
 * Type 0 runs the task through runPosted; 1 and every other value go through runPostedDelayed.
 */
public final class CallbackClickListener implements Runnable {

    public final CodeEditor editor;
    public final Runnable runnable;
    public final int type;

    public CallbackClickListener(CodeEditor editor, Runnable runnable, int type) {
        this.type = type;
        this.editor = editor;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CodeEditor.runPosted(editor, runnable);
                break;
            case 1:
            default:
                CodeEditor.runPostedDelayed(editor, runnable);
                break;
        }
    }
}
