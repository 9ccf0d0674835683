/*
 * Robolectric shadows sharing one base, which forwards the newer native setup call to
 * ShadowAudioEffect's older overload and answers every parameter query with one fixed value. The
 * equalizer and dynamics shadows reuse the stock Robolectric defaults by delegation, since they
 * extend Base and cannot also extend ShadowEqualizer or ShadowDynamicsProcessing.
 */
package app.audio.effects;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDynamicsProcessing;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Robolectric records an effect's session only up to API 29; these shadows route the API 35 setup
 * to that recording, and report strength as supported, as a device does.
 */
public class SessionShadows {

    @Implements(AudioEffect.class)
    public static class Base extends ShadowAudioEffect {
        @Implementation
        protected int native_setup(Object effect, String type, String uuid, int priority, int session,
                                   int deviceType, String deviceAddress, int[] id, Object[] desc,
                                   Parcel attribution, boolean probe) {
            // The device type, device address, attribution and probe arguments are dropped; the
            // final argument is passed as null.
            return native_setup(effect, type, uuid, priority, session, id, desc, null);
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The same four bytes come back for any parameter, whatever is asked.
            return Optional.of(ByteBuffer.wrap(new byte[]{1, 0, 0, 0}));
        }
    }

    @Implements(Equalizer.class)
    public static class OfEqualizer extends Base {
        private final Defaults defaults = new Defaults();

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Reads the parameter id as an int at offset 0 in native order; order() also changes
            // the passed buffer's byte order.
            if (parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_LEVEL_RANGE) {
                // Answers the level-range query with a minimum of -1500 and a maximum of 1500 as
                // two shorts; flip sets the limit to 4 and the position to 0 for reading.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                        .putShort((short) -1500).putShort((short) 1500).flip());
            }
            return defaults.getDefaultParameter(parameter);
        }

        /**
         * Exists only to reach the protected ShadowEqualizer method from the enclosing class.
         */
        static class Defaults extends ShadowEqualizer {
            @Override
            protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
                return super.getDefaultParameter(parameter);
            }
        }
    }

    @Implements(DynamicsProcessing.class)
    public static class OfDynamics extends Base {
        private final Defaults defaults = new Defaults();

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return defaults.getDefaultParameter(parameter);
        }

        static class Defaults extends ShadowDynamicsProcessing {
            @Override
            protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
                return super.getDefaultParameter(parameter);
            }
        }
    }
}
