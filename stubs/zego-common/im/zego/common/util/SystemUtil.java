// Stand-in for Zego's sample module im.zego.common, which no registry serves: system facts.
package im.zego.common.util;

import java.util.Locale;

public class SystemUtil {

    /** The language of the default locale as a tag, e.g. "zh-CN". */
    public static String getSystemLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
