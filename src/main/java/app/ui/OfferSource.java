/*
 * Gathers five offer capabilities and adds access to an OfferResult.
 */
package app.ui;

public interface OfferSource extends OfferObservable, OfferSerializable, OfferValidator, OfferRefreshable, DataSourceProvider {
    OfferResult getOfferSource();
}
