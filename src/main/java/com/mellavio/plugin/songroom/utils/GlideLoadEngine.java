package com.mellavio.plugin.songroom.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine the picture chooser is given. The chooser here is the system picker, which draws
 * its own thumbnails, so the engine is asked for nothing.
 */
public class GlideLoadEngine implements ImageEngine {
}
