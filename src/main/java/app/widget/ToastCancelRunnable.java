/*
 * Runnable whose run cancels the QuestionToast given at construction.
 */
package app.widget;

public final class ToastCancelRunnable implements Runnable {
    public final QuestionToast toast;

    public ToastCancelRunnable(QuestionToast toast) {
        this.toast = toast;
    }

    public void run() {
        toast.cancel();
    }
}
