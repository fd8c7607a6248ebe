/*
 * Immutable record of one offline download update: a DownloadState plus optional progress,
 * resource counts, completed size and error fields, any of which may be null. The mask constructor
 * lets callers leave optionals out. equals, hashCode and toString all cover the same eight fields.
 */
package app.map.bridge;

import common.Values;

public final class OfflineDownloadEvent {
    public final DownloadState status;
    public final Double progress;
    public final Long completedResourceCount;
    public final Long requiredResourceCount;
    public final Long completedResourceSize;
    public final String errorCode;
    public final String errorMessage;
    /**
     * Only the eight-argument constructor can set this, because the mask constructor always passes
     * null.
     */
    public final Object errorDetails;

    public OfflineDownloadEvent(DownloadState status, Double progress, Long completedResourceCount, Long requiredResourceCount, Long completedResourceSize, String errorCode, String errorMessage, Object errorDetails) {
        super();
        this.status = status;
        this.progress = progress;
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    // Each set bit in mask drops the matching optional argument.
    public OfflineDownloadEvent(DownloadState status, Double progress, Long completedResourceCount, Long requiredResourceCount, Long completedResourceSize, String errorCode, String errorMessage, int mask) {
        // Example: mask 0x60 keeps progress and the three counts but nulls errorCode and
        // errorMessage. Bit 1 is never tested, so status is kept whatever the mask.
        this(status, ((mask & 2) == 0 ? progress : null), ((mask & 4) == 0 ? completedResourceCount : null), ((mask & 8) == 0 ? requiredResourceCount : null), ((mask & 16) == 0 ? completedResourceSize : null), ((mask & 0x20) == 0 ? errorCode : null), ((mask & 0x40) == 0 ? errorMessage : null), null);
    }

    @Override
    public final boolean equals(Object other) {
        // getClass equality means only this exact class can be equal. An identical reference
        // returns true before any field is compared.
        if(other != null && other.getClass().equals(OfflineDownloadEvent.class)) {
            if(this != other) {
                // Fields are compared in declaration order, and the chain stops at the first
                // mismatch.
                if(Values.equal(this.status, ((OfflineDownloadEvent)other).status) && Values.equal(this.progress, ((OfflineDownloadEvent)other).progress) && Values.equal(this.completedResourceCount, ((OfflineDownloadEvent)other).completedResourceCount) && Values.equal(this.requiredResourceCount, ((OfflineDownloadEvent)other).requiredResourceCount) && Values.equal(this.completedResourceSize, ((OfflineDownloadEvent)other).completedResourceSize) && Values.equal(this.errorCode, ((OfflineDownloadEvent)other).errorCode) && Values.equal(this.errorMessage, ((OfflineDownloadEvent)other).errorMessage)) {
                    return Values.equal(this.errorDetails, ((OfflineDownloadEvent)other).errorDetails);
                }

                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the class hash and folds each field in declaration order with multiplier 31.
        // Reordering the fields changes the resulting values.
        return (((((((OfflineDownloadEvent.class.hashCode() * 0x1F + Values.hash(this.status)) * 0x1F + Values.hash(this.progress)) * 0x1F + Values.hash(this.completedResourceCount)) * 0x1F + Values.hash(this.requiredResourceCount)) * 0x1F + Values.hash(this.completedResourceSize)) * 0x1F + Values.hash(this.errorCode)) * 0x1F + Values.hash(this.errorMessage)) * 0x1F + Values.hash(this.errorDetails);
    }

    @Override
    public final String toString() {
        // Lists all eight fields in declaration order under the label PgOfflineDownloadEvent,
        // printing null for absent values.
        return "PgOfflineDownloadEvent(status=" + this.status + ", progress=" + this.progress + ", completedResourceCount=" + this.completedResourceCount + ", requiredResourceCount=" + this.requiredResourceCount + ", completedResourceSize=" + this.completedResourceSize + ", errorCode=" + this.errorCode + ", errorMessage=" + this.errorMessage + ", errorDetails=" + this.errorDetails + ')';
    }
}
