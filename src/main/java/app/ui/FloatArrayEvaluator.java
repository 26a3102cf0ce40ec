/*
 * Linearly interpolates two float arrays element by element for Android animators, so each element
 * becomes start plus fraction times the distance to end.
 */
package app.ui;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

		private float[] mFloatArray;

		public FloatArrayEvaluator(float[] floatArray) {
			mFloatArray = floatArray;
		}

		@Override
		public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
			return interpolate(fraction, startValue, endValue);
		}

		public float[] interpolate(float fraction, float[] start, float[] end) {
			// A supplied array is reused and returned on every call, and its length, not that of
			// the inputs, sets how many elements are written.
			float[] out = mFloatArray;
			if (out == null){
				out = new float[start.length];
			}

			for (int i = 0; i < out.length; i++) {
				float a = start[i];
				out[i] = (a + fraction * (end[i] - a));
			}
			return out;
		}
	}
