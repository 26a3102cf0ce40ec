package app.ui;

/** The chart that supplies a line data set's fill formatter (Measurer) with its line data. */
public interface OfferObservable {
}
