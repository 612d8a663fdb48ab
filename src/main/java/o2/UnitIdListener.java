package o2;

/**
 * Listener handed along with a unit id when an ad app is given its ids (DAUAdsApp.addUnitId).
 */
public interface UnitIdListener {
}
