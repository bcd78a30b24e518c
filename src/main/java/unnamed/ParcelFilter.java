/*
 * Each drawer section is a predicate over a parcel record. ParcelStorage.getRecords keeps the
 * records that accepts approves.
 */
package unnamed;

public enum ParcelFilter {
    ALL, MARKED, ACTIVE, NEWSTATUS, DELIVERED;

    public boolean accepts(ParcelRecord record) {
        switch (this) {
            case MARKED: return record.isMarked();
            case ACTIVE: return !record.isDelivered();
            case NEWSTATUS: return record.isNewStatus();
            case DELIVERED: return record.isDelivered();
            // ALL accepts every record. ACTIVE and DELIVERED are exact complements on the
            // delivered flag.
            default: return true;
        }
    }
}
