// Stand-in for TensorFlow Lite (org.tensorflow.lite), whose runtime is native code built for Android only: no
// model can be loaded on this machine, so the constructor refuses every model and callers take their fallback.
// With no instance ever made, the members below are never reached.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

public final class Interpreter {
    public Interpreter(ByteBuffer model, Options options) {
        throw new IllegalArgumentException("Cannot load the model: the TensorFlow Lite runtime is not available here");
    }

    public Tensor getInputTensor(int index) {
        throw new IllegalStateException("no interpreter");
    }

    public Tensor getOutputTensor(int index) {
        throw new IllegalStateException("no interpreter");
    }

    public void resizeInput(int index, int[] shape) {
        throw new IllegalStateException("no interpreter");
    }

    public void allocateTensors() {
        throw new IllegalStateException("no interpreter");
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        throw new IllegalStateException("no interpreter");
    }

    public void close() {
    }

    public static class Options {
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }
}
