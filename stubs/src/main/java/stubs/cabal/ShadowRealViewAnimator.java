// Stand-in for a device's own android.widget.ViewAnimator under Robolectric (the host): a shadow
// with no methods of its own, so the framework's ViewAnimator code runs as on a device, where
// Robolectric's default shadow would keep a displayed child of its own.
package stubs.cabal;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
