/*
 * Package-private test that decides whether an OfferData matches.
 */
package app.ui;

interface OfferPredicate {
    boolean matches(OfferData data);
}
