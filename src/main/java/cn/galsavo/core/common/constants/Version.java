/*
 * Holds the SDK version string as a public compile-time constant.
 */
package cn.galsavo.core.common.constants;

public class Version {
    /**
     * sdk版本号
     */
    public static final String SDK_VERSION = "1.0.0";
}
