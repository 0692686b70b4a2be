// Stand-in, under Robolectric only, for android-gif-drawable's native GIF decoder, which cannot
// load on a JVM: GifImageView then shows the GIF through ImageView as a still picture.
package pl.droidsonroids.gif;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        // Always false: no GifDrawable is set, unlike the real method.
        return false;
    }
}
