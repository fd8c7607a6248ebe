/*
 * Immutable latitude and longitude pair with value equality, used as the coordinate type for
 * manual locations and screen projection.
 */
package app.map.bridge;

import common.Values;

public final class PgLatLng {
   public final double latitude;
   public final double longitude;

   public PgLatLng(double latitude, double longitude) {
      this.latitude = latitude;
      this.longitude = longitude;
   }

   @Override
   public final boolean equals(Object other) {
      // Equality requires the exact class and compares both coordinates through Values.sameDouble.
      if (other != null && other.getClass().equals(PgLatLng.class)) {
         if (this == other) {
            return true;
         } else {
            PgLatLng that = (PgLatLng) other;
            return Values.sameDouble(this.latitude, that.latitude) && Values.sameDouble(this.longitude, that.longitude);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the class hash, then latitude, then longitude with multiplier 31, so swapping the
      // two coordinates usually changes the hash.
      int classHash = PgLatLng.class.hashCode() * 31;
      int latitudeHash = (Values.hashDouble(this.latitude) + classHash) * 31;
      return Values.hashDouble(this.longitude) + latitudeHash;
   }

   @Override
   public final String toString() {
      return "PgLatLng(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
   }
}
