// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: why a Filter refuses an item.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
}
