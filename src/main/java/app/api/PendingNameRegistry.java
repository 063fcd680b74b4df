/*
 * Holds one static, mutable list of names that all callers share.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

public class PendingNameRegistry {

    public static List<String> names = new ArrayList<>();

}
