package app.ui;

/**
 * Adds no fields or behaviour to JsonModel.
 */
public class ShakeOffersBase extends JsonModel {

}
