// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: the one member the
// project's bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
