/*
 * Records a finished TLS handshake; version, suite and local certificates are fixed at
 * construction, while the peer certificate list comes from a supplied function and is cached after
 * its first call.
 */
package http;

import java.security.cert.Certificate;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** A completed TLS handshake: version, suite and certificates (peer ones read on first use). */
public final class Handshake {
    public final TlsVersion tlsVersion;
    public final CipherSuite cipherSuite;
    public final List<Certificate> localCertificates;
    private final Function0<List<Certificate>> peerCertificatesFn;
    private List<Certificate> peerCertificates;

    public Handshake(TlsVersion tlsVersion, CipherSuite cipherSuite, List<Certificate> localCertificates,
            Function0<List<Certificate>> peerCertificatesFn) {
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.localCertificates = localCertificates;
        this.peerCertificatesFn = peerCertificatesFn;
    }

    /**
     * Synchronized so concurrent first calls invoke the function only once; if it returns null,
     * the next call invokes it again.
     */
    public synchronized List<Certificate> peerCertificates() {
        if (peerCertificates == null) {
            peerCertificates = peerCertificatesFn.invoke();
        }
        return peerCertificates;
    }

    @Override
    public String toString() {
        // Certificates are left out of the text form.
        return "Handshake{tlsVersion=" + tlsVersion + " cipherSuite=" + cipherSuite + "}";
    }
}
