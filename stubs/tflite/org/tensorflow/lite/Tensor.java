// Stand-in for TensorFlow Lite (org.tensorflow.lite), whose runtime is native code built for Android only: a
// model's input or output as Interpreter would describe it.
package org.tensorflow.lite;

public interface Tensor {
    DataType dataType();

    int[] shape();

    QuantizationParams quantizationParams();

    final class QuantizationParams {
        private final float scale;
        private final int zeroPoint;

        public QuantizationParams(float scale, int zeroPoint) {
            this.scale = scale;
            this.zeroPoint = zeroPoint;
        }

        public float getScale() {
            return scale;
        }

        public int getZeroPoint() {
            return zeroPoint;
        }
    }
}
