package maps;

// The barcode callback of a capture session: session is the scanner.ScanSession it reports to.
public final class ScanHolder {
    public final Object session;

    public ScanHolder(Object session) {
        this.session = session;
    }
}
