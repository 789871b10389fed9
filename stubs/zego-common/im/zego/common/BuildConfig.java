// Stand-in for Zego's sample module im.zego.common, which no registry serves: the module's build
// flags, as a release build of the module has them.
package im.zego.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
