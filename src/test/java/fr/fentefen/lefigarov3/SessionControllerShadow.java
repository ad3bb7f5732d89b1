package fr.fentefen.lefigarov3;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.session.MediaController;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of a media controller, which Robolectric's own shadow leaves out: a callback
 * that the app registers also registers the controller with its session (on a device, through
 * the system's session service), so that the session's updates reach it (StartApp relays them).
 * Set for every test in robolectric.properties.
 */
@Implements(MediaController.class)
public class SessionControllerShadow extends ShadowMediaController {

    @RealObject
    private MediaController real;

    @Implementation
    @Override
    protected void registerCallback(MediaController.Callback callback, Handler handler) {
        super.registerCallback(callback, handler);
        reflector(Controller.class, real).registerCallback(callback, handler);
    }

    @Implementation
    @Override
    protected void unregisterCallback(MediaController.Callback callback) {
        super.unregisterCallback(callback);
        reflector(Controller.class, real).unregisterCallback(callback);
    }

    @ForType(MediaController.class)
    interface Controller {
        @Direct
        void registerCallback(MediaController.Callback callback, Handler handler);

        @Direct
        void unregisterCallback(MediaController.Callback callback);
    }
}
