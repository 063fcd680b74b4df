/*
 * Implements a and declares no fields or methods of its own.
 */
package app.notice.util;

import q.a.a.a;

public final class NoOpCallback implements a {
}
