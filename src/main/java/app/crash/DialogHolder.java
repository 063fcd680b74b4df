/*
 * Eagerly created singleton with one Dialog field, null until assigned.
 */
package app.crash;

import android.app.Dialog;

public class DialogHolder {
    public static DialogHolder instance = new DialogHolder();
    public Dialog dialog;
}
