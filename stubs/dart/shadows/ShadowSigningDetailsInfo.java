// Stand-in for Robolectric's SigningInfo shadow, which answers only from signatures a test sets
// and so drops the signers Android's own parser found in an APK: with none set, the real
// SigningInfo answers (from its SigningDetails), as on a phone.
package dart.shadows;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

@Implements(value = SigningInfo.class, minSdk = 28)
public class ShadowSigningDetailsInfo extends ShadowSigningInfo {
    @RealObject private SigningInfo realObject;

    private boolean setByTest() {
        return super.getApkContentsSigners() != null || super.hasPastSigningCertificates();
    }

    private Real real() {
        return Reflector.reflector(Real.class, realObject);
    }

    @Override
    @Implementation
    protected boolean hasMultipleSigners() {
        return setByTest() ? super.hasMultipleSigners() : real().hasMultipleSigners();
    }

    @Override
    @Implementation
    protected boolean hasPastSigningCertificates() {
        return setByTest() ? super.hasPastSigningCertificates() : real().hasPastSigningCertificates();
    }

    @Override
    @Implementation
    protected Signature[] getSigningCertificateHistory() {
        return setByTest() ? super.getSigningCertificateHistory() : real().getSigningCertificateHistory();
    }

    @Override
    @Implementation
    protected Signature[] getApkContentsSigners() {
        return setByTest() ? super.getApkContentsSigners() : real().getApkContentsSigners();
    }

    @ForType(SigningInfo.class)
    interface Real {
        @Direct
        boolean hasMultipleSigners();

        @Direct
        boolean hasPastSigningCertificates();

        @Direct
        Signature[] getSigningCertificateHistory();

        @Direct
        Signature[] getApkContentsSigners();
    }
}
