/*
 * Decides whether a given view satisfies an implementation's matching rule.
 */
package app.bridge;

import android.view.View;

public interface ViewMatcher {
    boolean matches(View view);
}
