package app.ui;

/**
 * Fixes the self type to this class so chained builder calls keep returning TypedRequestBuilder.
 */
public final class TypedRequestBuilder<TranscodeType> extends BaseRequestBuilder<TypedRequestBuilder<TranscodeType>, TranscodeType> {
}
