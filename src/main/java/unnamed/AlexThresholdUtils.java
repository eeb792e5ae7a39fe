package unnamed;

/**
 * 阈值配置工具，提供便捷的开关配置方法。
 */
public final class AlexThresholdUtils {
    /**
     * 配置布尔型开关项为指定状态。仅对支持布尔模式（switchMode）的开关项生效。
     * @param feature 目标功能开关
     * @param enabled true 启用，false 禁用
     */
    public static void applySwitch(AlexThreshold feature, boolean enabled) {
        // Numeric entries stay unchanged whatever enabled is.
        if (feature.switchMode) {
            feature.setValue(enabled ? 1 : 0);
        }
    }
}
