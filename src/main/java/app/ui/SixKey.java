/*
 * Six-part composite key for hashed collections that compares components with Objects.equals and
 * caches an XOR of their hash codes. setAll lets one instance be refilled and reused, resetting
 * the cache. Changing a key while it sits in a map or set would leave its entry under the old
 * hash.
 */
package app.ui;

import java.util.Objects;

class SixKey<K1, K2, K3, K4, K5, K6> {
    private K1 k1;
    private K2 k2;
    private K3 k3;
    private K4 k4;
    private K5 k5;
    private K6 k6;
    /**
     * Cached hash, where 0 means not yet computed.
     */
    private int hash = 0;
    
    public SixKey(){
        
    }

    SixKey(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
        this.k4 = k4;
        this.k5 = k5;
        this.k6 = k6;
        hash = 0;
    }
    
    /**
     * Resetting hash makes the next hashCode recompute from the new components.
     */
    void setAll(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
        this.k4 = k4;
        this.k5 = k5;
        this.k6 = k6;
        hash = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        } else if (obj.getClass() == getClass()) {
            final SixKey o = (SixKey) obj;
            if (!Objects.equals(k1, o.k1)) {
                return false;
            }
            if (!Objects.equals(k2, o.k2)) {
                return false;
            }
            if (!Objects.equals(k3, o.k3)) {
                return false;
            }
            if (!Objects.equals(k4, o.k4)) {
                return false;
            }
            if (!Objects.equals(k5, o.k5)) {
                return false;
            }
            return Objects.equals(k6, o.k6);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A combination that really hashes to 0 is recomputed on every call; for example, equal
        // non-null strings in k1 and k2 with every other slot null cancel out.
        if (hash == 0) {
            // XOR ignores order, so keys whose components are swapped between slots share a hash
            // even though equals tells them apart; null slots add nothing.
            if (k1 != null) {
                hash ^= k1.hashCode();
            }
            if (k2 != null) {
                hash ^= k2.hashCode();
            }
            if (k3 != null) {
                hash ^= k3.hashCode();
            }
            if (k4 != null) {
                hash ^= k4.hashCode();
            }
            if (k5 != null) {
                hash ^= k5.hashCode();
            }
            if (k6 != null) {
                hash ^= k6.hashCode();
            }
        }
        return hash;
    }
}
