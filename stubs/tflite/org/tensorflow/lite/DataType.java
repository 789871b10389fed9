// Stand-in for TensorFlow Lite (org.tensorflow.lite), whose runtime is native code built for Android only: the
// element types of tensors.
package org.tensorflow.lite;

public enum DataType {
    INT8
}
