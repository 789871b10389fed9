// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: what loads the pictures of Matisse's own
// grid. Android's picker shows its own, so nothing here is called and an engine needs no method.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
