/*
 * Empty TransitionOptions subclass that fixes the generic self type for TranscodeType.
 */
package app.ui;

import com.bumptech.glide.TransitionOptions;

public final class TypedRequestBuilder<TranscodeType> extends TransitionOptions<TypedRequestBuilder<TranscodeType>, TranscodeType> {
}
